/*
 * Marks one message as read through the rcmAddress updateMessageReadStatusToAlreadyRead action on
 * a worker thread. run takes msgId and userId from Account's params, appends them unencoded to the
 * query, and POSTs it. An accepted reply, with :null replaced by :'', is stored whole in dataTemp
 * and 2 is posted. Exceptions post HANDLER_NET11, and HANDLER_NET9 follows in finally.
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
 * 将消息状态修改为已读
 *
 */
public class MessageCenterListItemClickRunnable extends RegionMTRunnable {
    public MessageCenterListItemClickRunnable(Handler handler, Context context) {
        super(handler, context);
    }

    @Override
    public void run() {
        // 发送开始请求
        handler.obtainMessage(HANDLER_NET8).sendToTarget();

        // Both params must be set before run and stay in the map afterwards. A missing one is sent
        // as the text null.
        try {
            // 后台请求地址
            StringBuilder url = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("rcmAddress")))
                    .append("/messageManager/messageManagerCtrl!updateMessageReadStatusToAlreadyRead.htm?")
                    .append("dto.msgId=")
                    .append(Account.getInstance().getParams().get("msgId"))
                    .append("&dto.userId=")
                    .append(Account.getInstance().getParams().get("userId"));
            // 发送请求,得到http响应返回的字符串且判断返回结果是否为网络连接错误
            String jsonDataStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url.toString());
            // isNetSuccess sees the unmodified reply, while dataTemp is parsed from this copy. A
            // null reply makes replace throw, so the run ends with HANDLER_NET11.
            String jsonNoNull = jsonDataStr.replace(":null", ":''");
            if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler, context)) {
                // 保存返回的json数据
                dataTemp = new JSONObject(jsonNoNull);
                // 发送成功
                handler.obtainMessage(2).sendToTarget();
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
