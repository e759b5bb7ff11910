/*
 * Looks up the accounts tied to an identity number through the same normalAccountList service, on
 * a worker thread. run reads the value stored in Account's params under the key bindphone and
 * sends it as normalUser.idCard in a JSON query. If the reply is accepted, it stores the parsed
 * object in dataTemp and posts 6 then HANDLER_NET12. Failures post HANDLER_NET11, and HANDLER_NET9
 * is posted last either way.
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
 * 根据传入的证件号查询账户列表
 */
public class LoginLoseGetdataRunnable extends RegionMTRunnable {

    public LoginLoseGetdataRunnable(Handler handler, Context context) {
        super(handler, context);
    }
    
    @Override
    public void run() {
        //发送开始请求
        handler.obtainMessage(HANDLER_NET8).sendToTarget();

        try {
            //后台请求地址
            StringBuilder url = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("pmsAddress")))
                    .append("/dhccApi/pmsService/normalAccount/")
                    .append("normalAccount/normalAccountList");
            //拼请求串
            String json = "{\"normalAccount\":{\"normalUser\":{\"idCard\":\"" + 
                    Account.getInstance().getParams().get("bindphone") +"\"}}}";
            
            //移除传递数据
            Account.getInstance().getParams().remove("bindphone");
            
            //发送请求,得到http响应返回的字符串且判断返回结果是否为网络连接错误
            String jsonDataStr = CommonHttpUtil.getInstance().getDataByJson(url.toString(), json);
            // The bindphone entry has already been removed at this point, so it is consumed even
            // if the request fails. It must be set again before another run, or the text null is
            // sent as the id card.
            if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler, context)) {
                //保存返回的json数据
                dataTemp = new JSONObject(jsonDataStr);
                //发送成功
                handler.obtainMessage(6).sendToTarget();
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
