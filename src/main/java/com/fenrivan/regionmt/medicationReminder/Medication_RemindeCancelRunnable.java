/*
 * Cancels one medication reminder on a worker thread: it builds a POST URL from the mbsAddress
 * property and the remindId held in Account's shared params, sends it, and reports back through
 * the handler, posting message 2 on success so the activity can read the parsed reply from
 * dataTemp.
 */
package com.fenrivan.regionmt.medicationReminder;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import org.json.JSONObject;

public class Medication_RemindeCancelRunnable extends RegionMTRunnable {
	
	public Medication_RemindeCancelRunnable(Handler handler,Context context){
		super(handler, context);
	}
	
	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try {
			String urlpath = CommonUtil.getInstance().getProperties("mbsAddress")+"/dhccApi/medicationReminder/cancelMedicationReminder/"+Account.getInstance().getParams().get("remindId");
			String responseStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(urlpath);
			//把json字符串中的空值转换成空值的处理方法
			String str = responseStr.replace(":null", ":''");
			// remindId is dropped as soon as a response arrives, whatever isNetSuccess then
			// decides; it stays in the params only if the POST throws.
			Account.getInstance().getParams().remove("remindId");//查询一次之后清空remindId
			if (CommonHttpUtil.getInstance().isNetSuccess(responseStr,handler,context)) {
				dataTemp = new JSONObject(str);
				handler.obtainMessage(2).sendToTarget();
			}
		} catch (Exception e) {
			Log.d(getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally {
			// Sent after both the success path and the exception path.
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}

}
