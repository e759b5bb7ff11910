/*
 * Turns the shared network status codes from RegionMTRunnable into effects on the UI, on the
 * thread this handler runs on. These are showing or dismissing one loading dialog, toasting a
 * timeout, error or no-connection message, and removing queued callbacks of the stored thread.
 * Screens subclass it and call super.handleMessage first, then handle their own result codes.
 */
package com.fenrivan.regionmt.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenrivan.regionmt.view.ProgressDialogView;

public class RegionMTHandler extends Handler {

    private Thread thread;
    protected ProgressDialogView progressDialogView = null;
    protected Context context;

    /**
     * The dialog is created here once and reused by every status message this handler receives.
     */
    public RegionMTHandler(Context context) {
        this.context = context;
        progressDialogView = CommonUtil.getInstance().showProgress(context, "加载中。。。", false);
    }

    public Thread getThread() {
        return thread;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // removeCallbacks only drops pending posts of the stored Thread, used as a Runnable,
            // from this handler's queue; it does not stop a thread that is already running.
            case RegionMTRunnable.HANDLER_NET12:
                /**
                 * 移除线程
                 */
                this.removeCallbacks(thread);
                break;
            case RegionMTRunnable.HANDLER_NET8:
                /**
                 * 显示进度条
                 */
                progressDialogView.show();
                break;
            case RegionMTRunnable.HANDLER_NET9:
                /**
                 * 取消进度条
                 */
                progressDialogView.dismiss();
                break;
            case RegionMTRunnable.HANDLER_NET10:
                /**
                 * 取消进度条
                 * 网络问题
                 * 提示网络连接超时
                 */
                progressDialogView.dismiss();
                Toast.makeText(context, "网络访问超时", Toast.LENGTH_SHORT).show();
                break;
            case RegionMTRunnable.HANDLER_NET11:
                /**
                 * 取消进度条
                 * 提示网络访问异常
                 */
                progressDialogView.dismiss();
                Toast.makeText(context, "网络访问异常", Toast.LENGTH_SHORT).show();
                break;
            case RegionMTRunnable.HANDLER_NET13:
                /**
                 * 取消进度条
                 * 网络访问错误
                 * 提示请先确保网络已连接
                 */
                progressDialogView.dismiss();
                Toast.makeText(context, "请先确保网络已连接", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }


}
