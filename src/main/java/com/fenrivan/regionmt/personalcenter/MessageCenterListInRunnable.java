/*
 * Loads the message summary list from the rcmAddress service on a worker thread. run appends
 * themeValue, startDate, endDate, userId and readStatus from Account's params as query parameters,
 * asks for a page size of 50, and POSTs the URL. When isNetSuccess accepts the raw reply, its
 * dto.messageVo object is kept in dataTemp and 1 is posted. Exceptions post HANDLER_NET11, and
 * HANDLER_NET9 is always posted last.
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
 * 消息中心概要界面信息
 *
 */
public class MessageCenterListInRunnable extends RegionMTRunnable {
    public MessageCenterListInRunnable(Handler handler, Context context) {
        super(handler, context);
    }

    @Override
    public void run() {
        // 发送开始请求
        handler.obtainMessage(HANDLER_NET8).sendToTarget();

        // The params are read but not removed, so they stay for later runs. They are appended
        // without encoding, so values must not contain & or spaces.
        try {
            // 后台请求地址
            StringBuilder url = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("rcmAddress")))
                    .append("/appMessage/appMessageCtrl!searchAppMessage.htm?")
                    .append("dto.pageModel.pageSize=50&dto.msgSubject=")
                    .append(Account.getInstance().getParams().get("themeValue"))
                    .append("&dto.startDate=")
                    .append(Account.getInstance().getParams().get("startDate"))
                    .append("&dto.endDate=")
                    .append(Account.getInstance().getParams().get("endDate"))
                    .append("&dto.userId=")
                    .append(Account.getInstance().getParams().get("userId"))
                    .append("&dto.msgReadStatus=")
                    .append(Account.getInstance().getParams().get("readStatus"));

            // 发送请求,得到http响应返回的字符串且判断返回结果是否为网络连接错误
            String jsonDataStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url.toString());
            // Replacing :null with :'' makes null JSON values read as empty strings, since
            // org.json accepts single-quoted strings. isNetSuccess still checks the raw reply, not
            // this copy. A null reply makes replace throw, which ends in HANDLER_NET11.
            String jsonNoNull = jsonDataStr.replace(":null", ":''");
            if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler, context)) {
                // 保存返回的json数据
                dataTemp = (JSONObject) new JSONObject(jsonNoNull).get("dto.messageVo");
                // 发送成功
                handler.obtainMessage(1).sendToTarget();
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
