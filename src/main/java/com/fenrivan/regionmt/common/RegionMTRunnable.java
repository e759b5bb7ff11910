/*
 * Base for background request tasks. It holds the handler to report to, the context, and slots for
 * the parsed JSON response and its row list. It also defines the message codes shared with
 * RegionMTHandler. Its run does nothing, so subclasses supply the work.
 */
package com.fenrivan.regionmt.common;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RegionMTRunnable implements Runnable {

    /**
     * Codes 1 to 7 are left for each screen's own result handling; 8 to 13 are the status codes
     * RegionMTHandler acts on.
     */
    public static final int HANDLER_OPTION1 = 1;
    public static final int HANDLER_OPTION2 = 2;
    public static final int HANDLER_OPTION3 = 3;
    public static final int HANDLER_OPTION4 = 4;
    public static final int HANDLER_OPTION5 = 5;
    public static final int HANDLER_OPTION6 = 6;
    public static final int HANDLER_OPTION7 = 7;
    public static final int HANDLER_NET8 = 8;   //显示进度条
    public static final int HANDLER_NET9 = 9; //取消进度条
    public static final int HANDLER_NET10 = 10;  //取消进度条提示网络访问超时
    public static final int HANDLER_NET11 = 11; //取消进度条提示网络访问异常
    public static final int HANDLER_NET12 = 12; //移除线程
    public static final int HANDLER_NET13 = 13; //取消进度条提示请先确保网络已连接

    protected Handler handler;
    protected Context context;
    /**
     * Set on the worker thread and read by the screen's handler, as DiagnoseListActivity does
     * through getDataTemp.
     */
    protected JSONObject dataTemp;
    protected List<Map<String, Object>> dataList;

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
    }

    public JSONObject getDataTemp() {
        return dataTemp;
    }

    public void setDataTemp(JSONObject dataTemp) {
        this.dataTemp = dataTemp;
    }

    public RegionMTRunnable(Handler handler) {
        this.handler = handler;

    }

    public RegionMTRunnable(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {

    }
}
