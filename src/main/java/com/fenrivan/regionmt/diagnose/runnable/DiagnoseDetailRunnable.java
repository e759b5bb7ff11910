/*
 * Runnable that asks the server for one page of possible diseases for a symptom and reports each
 * stage to the handler: HANDLER_NET8 on start, message 1 with the parsed reply and then
 * HANDLER_NET12 on success, HANDLER_NET11 on an exception, and HANDLER_NET9 at the end in every
 * case.
 */
package com.fenrivan.regionmt.diagnose.runnable;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import org.json.JSONObject;

/**
 * Class Name: DiagnoseDetailRunnable
 * Function: 查询可能症状对应的可能疾病
 */
public class DiagnoseDetailRunnable extends RegionMTRunnable {

	/**
	 * 构造函数
	 * 
	 * @param handler
	 *            Handler
	 * @param context
	 *            Context
	 */
	public DiagnoseDetailRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	/**
	 * 线程执行方法
	 */
	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		// symptomsId, page and rows are read from the shared params and left there; a missing key
		// is joined into the URL as the text null.
		String symptomsId = Account.getInstance().getParams().get(
				"symptomsId");
		try {
			String url = CommonUtil.getInstance().getProperties("mbsAddress")
					+ "/dhccApi/diagnoseResource/getPossibleDiseaseByPagerModel/"
					+ Account.getInstance().getParams().get("page")
					+ "/"
					+ Account.getInstance().getParams().get("rows") 
					+ "/"
					+ symptomsId;
			String jsonDataStr = CommonHttpUtil.getInstance()
					.getJsonDataByHttpPost(url);
			// When isNetSuccess returns false, no data message is sent, and the handler gets only
			// HANDLER_NET9 from finally.
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr,
					handler, context)) {
				// Message 1 carries this response, so a handler reading it sees this request's page
				// even when a newer request has started.
				dataTemp = new JSONObject(jsonDataStr);
				handler.obtainMessage(1, dataTemp)
						.sendToTarget();
				handler.obtainMessage(HANDLER_NET12)
						.sendToTarget();
			}
		} catch (Exception e) {
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		} finally {
			// Sent from finally, so HANDLER_NET9 follows HANDLER_NET8 whether the request
			// succeeded, was turned down by isNetSuccess or threw.
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}
}
