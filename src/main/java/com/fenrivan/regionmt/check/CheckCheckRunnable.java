/*
 * Fetches one report detail on a worker thread. It builds the URL from the mbsAddress property and
 * the tableId and tableName params, and then removes those params. If isNetSuccess accepts the
 * response, the parsed JSON goes into dataTemp, then message 1 and HANDLER_NET12 are sent.
 * HANDLER_NET11 follows any exception, and HANDLER_NET9 is always sent last.
 */
package com.fenrivan.regionmt.check;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import org.json.JSONObject;

public class CheckCheckRunnable extends RegionMTRunnable {
	public CheckCheckRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	public void run() {
		// 提示开始加载
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try {
			String url = CommonUtil.getInstance().getProperties(
					"mbsAddress")
					+ "/dhccApi/checkReport/detail/findCheckReportDetl/"
					+ Account.getInstance().getParams().get("tableId")
					+ "/"
					+ Account.getInstance().getParams()
							.get("tableName");
			// Removed right after use, so the next request needs fresh values put in by the
			// activity.
			Account.getInstance().getParams().remove("tableId");
			Account.getInstance().getParams().remove("tableName");
			String jsonData_str = CommonHttpUtil.getInstance()
					.getJsonDataByHttpPost(url);
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonData_str,
					handler, context)) {
				// Turns JSON nulls into empty strings before parsing, e.g. {"x":null} becomes
				// {"x":''}. org.json accepts the single-quoted string.
				jsonData_str = jsonData_str.replace(":null", ":''");
				dataTemp = new JSONObject(jsonData_str);// 解析json数据，由于是列表，要是多条数据的话需要其jsonarray中写循环处理
				handler.obtainMessage(1).sendToTarget();// 发送消息
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		} catch (Exception e) {
			Log.d(this.getClass().getName(), e.getLocalizedMessage() == null ? "unknown exception"
					: e.getLocalizedMessage());
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		} finally {
			// 取消进度条
			handler.obtainMessage(HANDLER_NET9)
					.sendToTarget();
		}
	}

}
