/*
 * Fetches the inspect report index for the logged-in patient with the same message sequence as the
 * check report runnable, but sends 1 instead of 2 on success. dataTemp holds the parsed response
 * only when isNetSuccess accepts it, and HANDLER_NET9 always ends the run.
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

public class CheckGetInpectionDataRunnable extends RegionMTRunnable{

	public CheckGetInpectionDataRunnable(Handler handler,Context context) {
		super(handler,context);
	}

	@Override
	public void run() {
		//向handler传递开始下载信息
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try{
			String url = CommonUtil.getInstance().getProperties("mbsAddress")+"/dhccApi/inspectReport/index/findInspectReportIndex/"+
				Account.getInstance().getPatientId()+"/all/all";
			String jsonDataStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
			if(CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler, context))
			{
				// Parsing throws JSONException on non-JSON text, which ends in HANDLER_NET11 and
				// sends no success message.
				dataTemp = new JSONObject(jsonDataStr);
				//向handler传递下载成功信息
				handler.obtainMessage(1).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();		
			}
		} catch (Exception e) {
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			//向handler传递下载失败信息
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			//向handler传递下载结束信息
			handler.obtainMessage(HANDLER_NET9).sendToTarget();	
		}		
	}
}
