/*
 * Background task that cancels a saved drug on the server, mirroring the doctor variant. It posts
 * HANDLER_NET8, builds the URL from mbsAddress and the collectionDrugId in the Account params, and
 * POSTs it. An accepted reply is parsed into dataTemp and message 1 is posted. Exceptions post
 * HANDLER_NET11, and HANDLER_NET9 always comes last.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

import org.json.JSONObject;

public class CancelDrugCollectionRunnable extends RegionMTRunnable {

	public CancelDrugCollectionRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try {
			String url = CommonUtil.getInstance().getProperties("mbsAddress")
					+ "/dhccApi/collectionDrug/cancelCollectionDrug/"
					+ Account.getInstance().getParams().get("collectionDrugId");
			String jsonDataStr = CommonHttpUtil.getInstance()
					.getJsonDataByHttpPost(url);
			// For example {"a":null} becomes {"a":''}; isNetSuccess below still checks the raw
			// reply.
			String jsonNoNull = jsonDataStr.replace(":null", ":''");// 把null值替换为空字符串
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler,
					context)) {
				dataTemp = new JSONObject(jsonNoNull);
				// Code 1 marks a successful drug cancel, distinct from the 3 the doctor variant
				// uses.
				handler.obtainMessage(1)
						.sendToTarget();

			}
		} catch (Exception e) {
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			// A parse or network failure takes this path instead of posting 1.
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		} finally {
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}

	}

}
