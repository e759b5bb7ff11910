/*
 * Fetches the logged-in user's account details from the pmsAddress normalAccountList service on a
 * worker thread. run posts HANDLER_NET8 and sends a JSON body keyed by Account's accountId. If
 * isNetSuccess accepts the reply, the whole parsed object is kept in dataTemp and 2 then
 * HANDLER_NET12 are posted. Exceptions post HANDLER_NET11, and HANDLER_NET9 always follows in
 * finally.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

import org.json.JSONObject;

/**
 *获取登录人的个人信息
 *
 */
public class LoginGetdataRunnable extends RegionMTRunnable {

    public LoginGetdataRunnable(Handler handler, Context context) {
        super(handler, context);
    }

    @Override
    public void run() {
        // 发送开始请求
        handler.obtainMessage(HANDLER_NET8).sendToTarget();

        try {
            // 后台请求地址
            StringBuilder url = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("pmsAddress")))
                    .append("/dhccApi/pmsService/normalAccount/")
                    .append("normalAccount/normalAccountList");
            // 拼请求串
            String json = "{\"normalAccount\":{\"accountId\":\"" + Account.getInstance().getAccountId() + "\"}}";
            // 发送请求,得到http响应返回的字符串且判断返回结果是否为网络连接错误
            String jsonDataStr = CommonHttpUtil.getInstance().getDataByJson(url.toString(), json);
            // The accountId is concatenated into the JSON without escaping, so it must already be
            // valid inside a JSON string. A null id is sent as the quoted text null.
            if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler, context)) {
                // 保存返回的json数据
                dataTemp = new JSONObject(jsonDataStr);
                // 发送成功
                handler.obtainMessage(2).sendToTarget();
                handler.obtainMessage(HANDLER_NET12).sendToTarget();
            }
        } catch (Exception e) {
            Log.d(getClass().getName(), String.valueOf(e.getLocalizedMessage()));
            // 发送失败
            handler.obtainMessage(HANDLER_NET11).sendToTarget();
        } finally {
            handler.obtainMessage(HANDLER_NET9).sendToTarget();
        }
    }
}
