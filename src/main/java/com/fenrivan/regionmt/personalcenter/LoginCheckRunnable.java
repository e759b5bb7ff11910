/*
 * Checks a user's login against the pmsAddress backend on a worker thread and reports progress to
 * the Handler it was built with. run posts HANDLER_NET8 and builds a URL whose path carries the
 * name and password from Account's shared params map. It then removes both entries and POSTs the
 * URL. If isNetSuccess accepts the reply, the "result" object is stored in dataTemp, and 1 then
 * HANDLER_NET12 are posted. Any exception posts HANDLER_NET11, and HANDLER_NET9 is posted last in
 * every case.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求后台根据用户名、密码登录信息是否正确
 *
 */
public class LoginCheckRunnable extends RegionMTRunnable {

    public LoginCheckRunnable(Handler handler, Context context) {
        super(handler, context);
    }
    
    @Override
    public void run() {
        // 发送开始请求
        handler.obtainMessage(HANDLER_NET8).sendToTarget();

        try {
            // 后台请求地址
            StringBuilder url = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("pmsAddress")))
                    .append("/dhccApi/loginProxyService/login/loginProxy/login/")
                    .append(encodePathSegment(Account.getInstance().getParams().get("name"))).append("/")
                    .append(encodePathSegment(Account.getInstance().getParams().get("password"))).append("/Normal");

            //移除传递数据
            Account.getInstance().getParams().remove("name");
            // The caller must put name and password into the params map before run. They are
            // removed once the URL is built, so a second run without refilling them sends the text
            // "null" in both path segments.
            Account.getInstance().getParams().remove("password");

            // 发送请求,得到http响应返回的字符串且判断返回结果是否为网络连接错误
            String jsonDataStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url.toString());
            // The reply's result member is cast to JSONObject, so a result that is missing or not
            // an object throws. That leads to HANDLER_NET11 instead of the success messages.
            if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler, context)) {
                // 保存返回的json数据
                dataTemp = (JSONObject) new JSONObject(jsonDataStr).get("result");
                // 发送成功
                handler.obtainMessage(1).sendToTarget();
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

    /**
     * Form-encodes the value as UTF-8, which first turns a literal '+' into %2B. The replace then
     * only turns space-derived '+' into %20, so "a b" becomes "a%20b". A null value becomes the
     * text "null".
     */
    private static String encodePathSegment(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
    }
}
