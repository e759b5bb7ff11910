/*
 * Runs on a worker thread to have the mbsAddress service text the verification code. The code and
 * phone number come from the shared Account params map, and the message text is URL-encoded into a
 * path segment. A successful reply is stored in dataTemp before message 2 is sent. As with
 * registration, HANDLER_NET8 precedes the work, HANDLER_NET9 follows in finally, and an exception
 * sends HANDLER_NET11.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

import java.net.URLEncoder;

import org.json.JSONObject;

/*******************************************************************************
 * 描 述: 获取验证码线程
 *******************************************************************************/
public class PersonalRegisterTwocodeRunnable extends RegionMTRunnable{

    public PersonalRegisterTwocodeRunnable(Handler handler, Context context){
        super(handler, context);
    }

    @Override
    public void run(){
        handler.obtainMessage(HANDLER_NET8).sendToTarget();
        try {
            // 发送验证短信
            String projectId = "mbs";

            String content = URLEncoder.encode("您好！您的手机验证码是" + Account.getInstance().getParams().get("verify_code") + "。十分钟内有效。", "UTF-8");
            // Any encoded slash is swapped for "!" so the message text cannot place a %2F inside
            // the URL path.
            content = content.replaceAll("%2F", "!");
            // 拼装请求参数
            String str_num = Account.getInstance().getParams().get("str_num");

            // Path shape is /pushMsg/sendNote/{phone}/{text}/{projectId}; the phone number goes in
            // as typed, without encoding.
            String sendMsgUrl = "/pushMsg/sendNote/" + str_num + "/" + content+"/"+projectId;


            String address = CommonUtil.getInstance().getProperties("mbsAddress");
            String accessUrl = address + "/dhccApi" + sendMsgUrl;
            // Only the phone number is removed; verify_code stays in the map because checkCode
            // needs it later.
            Account.getInstance().getParams().remove("str_num");

            // 请求短信发送并等待返回结果
            String jsonData= CommonHttpUtil.getInstance().getJsonDataByHttpPost(accessUrl);

            if (CommonHttpUtil.getInstance().isNetSuccess(jsonData,handler,context)) {
                dataTemp=new JSONObject(jsonData);
                handler.obtainMessage(2).sendToTarget();
                handler.obtainMessage(HANDLER_NET12).sendToTarget();
            }
        } catch (Exception e) {
            Log.d(getClass().getName(),String.valueOf(e.getLocalizedMessage()));
            handler.obtainMessage(HANDLER_NET11).sendToTarget();
        }finally{
            handler.obtainMessage(HANDLER_NET9).sendToTarget();
        }
    }
}
