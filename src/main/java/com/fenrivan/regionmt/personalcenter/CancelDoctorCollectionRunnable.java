/*
 * Background task that cancels a saved doctor on the server and reports each stage through the
 * handler. It posts HANDLER_NET8 first, builds the cancel URL from the configured mbsAddress and
 * the collectionDoctorId held in the Account params, and POSTs it. When isNetSuccess accepts the
 * reply, the reply is parsed into dataTemp and message 3 is posted. An exception posts
 * HANDLER_NET11, and HANDLER_NET9 is posted last in every case.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

import org.json.JSONObject;

public class CancelDoctorCollectionRunnable extends RegionMTRunnable {

	public CancelDoctorCollectionRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		// Posted before any network work so the receiving handler hears of the start.
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try {
			String url = CommonUtil.getInstance()
					.getProperties("mbsAddress")
					+ "/dhccApi/collectionDoctor/cancelCollectionDoctor/"
					+ Account.getInstance().getParams()
							.get("collectionDoctorId");
			String jsonDataStr = CommonHttpUtil.getInstance()
					.getJsonDataByHttpPost(url);
			// For example {"a":null} becomes {"a":''}; the success check below still gets the
			// unmodified reply.
			String jsonNoNull = jsonDataStr.replace(":null", ":''");// 把null值替换为空字符串
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler,
					context)) {
				dataTemp = new JSONObject(jsonNoNull);
				// Code 3 marks a successful doctor cancel for the receiving handler; the drug
				// variant posts 1.
				handler.obtainMessage(3)
						.sendToTarget();

			}
		} catch (Exception e) {
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		} finally {
			// Runs after both the success and the error path, so each start message is followed by
			// exactly one HANDLER_NET9.
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}

	}

}
