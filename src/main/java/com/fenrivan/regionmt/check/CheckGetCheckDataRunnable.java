/*
 * Fetches the check report index for the logged-in patient and reports progress to the handler:
 * HANDLER_NET8 at start, then dataTemp plus messages 2 and HANDLER_NET12 on success, HANDLER_NET11
 * on an exception, and HANDLER_NET9 last in every case. When isNetSuccess rejects the response,
 * neither success message is sent.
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

public class CheckGetCheckDataRunnable extends RegionMTRunnable{

	public CheckGetCheckDataRunnable(Handler handler,Context context) {
		super(handler,context);
	}

	@Override
	public void run() {
		//向handler传递开始下载信息
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try{
			String url = CommonUtil.getInstance().getProperties("mbsAddress")+"/dhccApi/checkReport/index/findCheckReportIndex/"+
				Account.getInstance().getPatientId()+"/all/all";
			String jsonDataStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
			if(CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler, context))
			{
				// Set before the success messages go out, so their receiver can read the parsed
				// response.
				dataTemp = new JSONObject(jsonDataStr);
				//向handler传递下载成功信息
				handler.obtainMessage(2).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();		
			}
		} catch (Exception e) {
			// Log.d throws on a null message, and some exceptions have none, so it goes as text; 9
			// is still sent from finally.
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			//向handler传递下载失败信息
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			//向handler传递下载结束信息
			handler.obtainMessage(HANDLER_NET9).sendToTarget();	
		}		
	}
}
