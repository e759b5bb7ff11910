/*
 * Fetches the reminder list for the signed-in account's ID card on a worker thread and, when
 * isNetSuccess accepts the reply, stores it in dataTemp and posts message 1, which the activity
 * reads as the list result.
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

public class Medication_ReminderListRunnable extends RegionMTRunnable {
	
	
	public Medication_ReminderListRunnable(Handler handler,Context context){
		super(handler, context);
	}
	
	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try {
			String urlpath = CommonUtil.getInstance().getProperties("mbsAddress")+"/dhccApi/medicationReminder/findReminderindex/"+Account.getInstance().getIdCard();
			String responseStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(urlpath);
			//把json字符串中的空值转换成空值的处理方法
			String str = responseStr.replace(":null", ":''");
			// The check runs on the raw text; only the parse below uses the copy with ':null'
			// replaced by ":''", which org.json reads as empty strings.
			if (CommonHttpUtil.getInstance().isNetSuccess(responseStr,handler,context)) {
				dataTemp = new JSONObject(str);
				handler.obtainMessage(1).sendToTarget();
			}
		} catch (Exception e) {
			Log.d(getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally {
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}

}
