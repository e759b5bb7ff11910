/*
 * Fetches one inspection report detail on a worker thread. It builds the URL from the mbsAddress
 * property and the tableId and tableName left in the Account params, then posts the request. On
 * success it parses the reply into dataTemp and sends message 1 to the activity.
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

public class CheckInspectionRunnable extends RegionMTRunnable {

	public CheckInspectionRunnable(Handler handler,Context context){
		super(handler,context);
	}
	
	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try{
			String url=CommonUtil.getInstance().getProperties("mbsAddress")+"/dhccApi/inspectReport/detail/findInspectReportDetl/"+Account.getInstance().getParams().get("tableId")+"/"+Account.getInstance().getParams().get("tableName");
			// Both keys are removed right after use, so each stored pair serves only one request.
			Account.getInstance().getParams().remove("tableId");
			Account.getInstance().getParams().remove("tableName");
			String jsonDataStr= CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
			if(CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr,handler,context)){
				// Turns JSON nulls into single-quoted empty strings, which org.json reads as "".
				// For example, {"a":null} becomes {"a":''}.
				jsonDataStr = jsonDataStr.replace(":null", ":''");
				dataTemp=new JSONObject(jsonDataStr);
				handler.obtainMessage(1).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		}catch(Exception e){
			Log.d(getClass().getName(), e.getLocalizedMessage()==null?"unknown exception":e.getLocalizedMessage());
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			// HANDLER_NET8 and HANDLER_NET9 bracket every run, whether it succeeds, fails the net
			// check or throws.
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}

}
