/*
 * Fetches one page of the user's saved drugs and leaves the parsed response in dataTemp for the
 * caller's handler. It posts HANDLER_NET8 before the request and message 1 on success. It posts
 * HANDLER_NET11 on any exception, and HANDLER_NET9 in every case from the finally block.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

import org.json.JSONObject;

public class DrugCollectionRunnable extends RegionMTRunnable {

	// 构造方法用于接收调用者传过来的handler
	public DrugCollectionRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try {
			// page and rows are read from the shared params map at run time. With page "2" and
			// rows "10", the path ends in /2/10.
			String url = CommonUtil.getInstance().getProperties("mbsAddress")+"/dhccApi/collectionDrug/listCollectionDrug/"+Account.getInstance().getIdCard()
					+"/"+Account.getInstance().getParams().get("page")+"/"+Account.getInstance().getParams().get("rows")
					;
			String results = CommonHttpUtil.getInstance()
					.getJsonDataByHttpPost(url);
			// JSON nulls become single-quoted empty strings, which org.json parses as "", so the
			// list screen sees empty text instead of null. isNetSuccess still checks the
			// unmodified response.
			String myResult = results.replace(":null", ":''");
			if (CommonHttpUtil.getInstance().isNetSuccess(results, handler,
					context)) {
				dataTemp = new JSONObject(myResult);
				handler.obtainMessage(1).sendToTarget();
			}
			
		} catch (Exception e) {
			Log.d(getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		} finally {
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}

}
