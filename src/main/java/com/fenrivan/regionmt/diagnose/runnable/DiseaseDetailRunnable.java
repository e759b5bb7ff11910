/*
 * Runnable that fetches one disease by the diseaseId in the shared Account params and signals the
 * handler with HANDLER_NET8 first, message 1 and HANDLER_NET12 on success, HANDLER_NET11 on an
 * exception and HANDLER_NET9 always last.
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
 * Class Name: DiseaseDetailRunnable
 * Function: 查询疾病信息
 */
public class DiseaseDetailRunnable extends RegionMTRunnable {

	/**
	 * 构造函数
	 * 
	 * @param handler
	 *            Handler
	 * @param context
	 *            Context
	 */
	public DiseaseDetailRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	/**
	 * 线程执行方法
	 */
	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		String diseaseId = Account.getInstance().getParams().get(
				"diseaseId");
		// diseaseId is removed before the request is made, so it is gone from the params even when
		// the request fails.
		Account.getInstance().getParams().remove("diseaseId");
		try {
			String url = CommonUtil.getInstance().getProperties("mbsAddress")
					+ "/dhccApi/diagnoseResource/getDisease/"
					+ diseaseId;
			String jsonDataStr = CommonHttpUtil.getInstance()
					.getJsonDataByHttpPost(url);
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr,
					handler, context)) {
				dataTemp = new JSONObject(jsonDataStr);
				// The reply reaches the handler only through the dataTemp field; message 1 carries
				// no object.
				handler.obtainMessage(1)
						.sendToTarget();
				handler.obtainMessage(HANDLER_NET12)
						.sendToTarget();
			}
		} catch (Exception e) {
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		} finally {
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}
}
