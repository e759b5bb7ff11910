/*
 * Loads internal messages from the rcmAddress searchInternalMessage action on a worker thread. It
 * uses the same themeValue, startDate, endDate, userId and readStatus params as the summary loader
 * but sends no page size. On an accepted reply, the whole parsed object, with nulls turned into
 * empty strings, goes to dataTemp and 6 is posted. Exceptions post HANDLER_NET11, and HANDLER_NET9
 * is posted last in every case.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

import org.json.JSONObject;

public class MessageCenterListInterRunnable extends RegionMTRunnable {

    public MessageCenterListInterRunnable(Handler handler, Context context) {
        super(handler, context);
    }

    @Override
    public void run() {
        // 发送开始请求
        handler.obtainMessage(HANDLER_NET8).sendToTarget();

        // readStatus goes through Integer.parseInt, so a missing or non-numeric value throws
        // NumberFormatException before any request, ending in HANDLER_NET11. A value of "9" is
        // sent as 9.
        try {
            // 后台请求地址
            StringBuilder url = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("rcmAddress")))
                    .append("/appMessage/appMessageCtrl!searchInternalMessage.htm?")
                    .append("dto.msgSubject=")
                    .append(Account.getInstance().getParams().get("themeValue"))
                    .append("&dto.startDate=")
                    .append(Account.getInstance().getParams().get("startDate"))
                    .append("&dto.endDate=")
                    .append(Account.getInstance().getParams().get("endDate"))
                    .append("&dto.userId=")
                    .append(Account.getInstance().getParams().get("userId"))
                    .append("&dto.msgReadStatus=")
                    .append(Integer.parseInt(Account.getInstance().getParams().get("readStatus")));
            // 发送请求,得到http响应返回的字符串且判断返回结果是否为网络连接错误
            String jsonDataStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url.toString());
            // null values become empty single-quoted strings in the copy that is parsed. A null
            // reply throws here and leads to HANDLER_NET11.
            String jsonNoNull = jsonDataStr.replace(":null", ":''");
            if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler, context)) {
                // 保存返回的json数据
                dataTemp = new JSONObject(jsonNoNull);
                // 发送成功
                handler.obtainMessage(6).sendToTarget();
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
