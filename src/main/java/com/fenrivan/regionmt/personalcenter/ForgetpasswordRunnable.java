/*
 * Sends a find-password request for the id card stored under "idcad_new" in the shared params map
 * and exposes the JSON reply through dataTemp. It posts HANDLER_NET8 first, then message 4 and
 * HANDLER_NET12 on success. It posts HANDLER_NET11 on any exception, and HANDLER_NET9 from the
 * finally block.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

import org.json.JSONObject;

public class ForgetpasswordRunnable extends RegionMTRunnable{

	// 构造方法用于接收调用者传过来的handler
	public ForgetpasswordRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try {
			String url = CommonUtil.getInstance().getProperties("pmsAddress")+"/dhccApi/pmsService/normalAccount/"+"normalAccount/findPassword";
            // JSONObject.quote escapes the id card as a JSON string. String.valueOf turns a
            // missing entry into the text "null" rather than failing.
            String jsonStr = "{\"normalAccount\":{\"normalUser\":{\"idCard\":"+JSONObject.quote(String.valueOf(Account.getInstance().getParams().get("idcad_new")))+"}}}";
            // The entry is removed once it is read, so a second run without setting it again sends
            // "null".
            Account.getInstance().getParams().remove("idcad_new");
            String results = CommonHttpUtil.getInstance().getDataByJson(url,jsonStr);
            if (CommonHttpUtil.getInstance().isNetSuccess(results, handler,
            context)) {
            	dataTemp = new JSONObject(results);
            	// dataTemp is set before either message is posted, so the handler can already read
            	// it on message 4.
            	handler.obtainMessage(4).sendToTarget();
            	handler.obtainMessage(HANDLER_NET12).sendToTarget();
            }
		} catch (Exception e) {
			Log.d(getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		} finally {
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}
}
