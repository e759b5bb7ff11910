/*
 * Background task that sends one save request for a reminder. It builds a JSON body from the
 * reminder keys in Account's shared params map plus the account's idCard, and posts it to the
 * addMedicationReminder path under the "mbsAddress" property. The reminder keys are removed from
 * the map before the request, so each save must fill them again first. Handler messages:
 * HANDLER_NET8 at the start; 1 and then HANDLER_NET12 after a response that passes isNetSuccess;
 * HANDLER_NET11 on any exception; HANDLER_NET9 last in every case.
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

public class Medication_ReminderNewRunnable extends RegionMTRunnable {

	public Medication_ReminderNewRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try {
			// 获取服务地址
			String serviceUrl = CommonUtil.getInstance().getProperties(
					"mbsAddress");
			// New and edited reminders use the same path; only remindId differs, and it is "" for
			// a new one.
			String urlTemp = serviceUrl
					+ "/dhccApi/medicationReminder/addMedicationReminder";
			// 请求参数
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			sb.append("\"drugName\":\"").append(
					escape(Account.getInstance().getParams().get("drugName")))
					.append("\",");
			sb.append("\"idCard\":\"")
					.append(escape(Account.getInstance().getIdCard())).append("\",");
			sb.append("\"name\":\"").append(
					escape(Account.getInstance().getParams().get("name")))
					.append("\",");
			sb.append("\"remindDate\":\"").append(
					escape(Account.getInstance().getParams()
							.get("remindDate"))).append("\",");
			sb.append("\"remindFlag\":\"").append(
					escape(Account.getInstance().getParams()
							.get("remindFlag"))).append("\",");
			sb.append("\"remindRate\":\"").append(
					escape(Account.getInstance().getParams()
							.get("remindRate"))).append("\",");
			sb.append("\"remindTime\":\"").append(
					escape(Account.getInstance().getParams()
							.get("remindTime"))).append("\",");
			sb.append("\"taboo\":\"").append(
					escape(Account.getInstance().getParams().get("taboo")))
					.append("\",");
			sb.append("\"remindId\":\"").append(
					escape(Account.getInstance().getParams().get("remindId")))
					.append("\"}");

			// Runs after the body is built and before the network call, so the keys are cleared
			// even when the request later fails.
			Account.getInstance().getParams().remove("drugName");
			Account.getInstance().getParams().remove("name");
			Account.getInstance().getParams().remove("remindFlag");
			Account.getInstance().getParams().remove("remindTime");
			Account.getInstance().getParams().remove("remindId");
			Account.getInstance().getParams().remove("remindRate");
			Account.getInstance().getParams().remove("remindDate");
			Account.getInstance().getParams().remove("taboo");

			String jsonDataStr = CommonHttpUtil.getInstance().getDataByJson(
					urlTemp, sb.toString());

			if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler,
					context)) {
				// Stored before message 1 is sent, because the activity reads it through
				// getDataTemp in that case.
				dataTemp = new JSONObject(jsonDataStr);
				handler.obtainMessage(1).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		} catch (Exception e) {
			Log.d(getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		} finally {
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}

	/**
	 * 转义JSON字符串值（不含两侧引号），null 仍输出为 "null"
	 */
	private static String escape(Object value) {
		// quote escapes quotes, backslashes and control characters, then wraps the result in
		// quotes, which the substring strips. For example, a value of a"b gives a\"b.
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}
}
