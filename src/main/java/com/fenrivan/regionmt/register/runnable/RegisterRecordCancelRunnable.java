/*
 * Cancels the appointment whose number is stored under "applicationNo" in Account params, sending
 * the client type and account id with it. The key is removed once the URL is built, so a stored
 * number is used by one run only. On success, the "dto.appointVo" object goes into dataTemp and
 * messages 2 and HANDLER_NET12 are sent. Otherwise an exception sends HANDLER_NET11, and
 * HANDLER_NET9 is sent on every path.
 */
package com.fenrivan.regionmt.register.runnable;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import org.json.JSONObject;

public class RegisterRecordCancelRunnable extends RegionMTRunnable{

	public RegisterRecordCancelRunnable(Handler handler){
		super(handler);
	}
	
	public RegisterRecordCancelRunnable(Handler handler,Context context){
		super(handler,context);
	}
	
	public void run(){
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		 try {
			String url = CommonUtil.getInstance().getProperties("rcmAddress")+"/appointMent/appointMentCtrl!cancel.htm?"+
						 "dto.applicationNo="+Account.getInstance().getParams().get("applicationNo")+
						 "&dto.clientTypeId="+Account.getInstance().getClientTypeId()+
						 "&dto.createUserDr="+Account.getInstance().getAccountId();
			// Removal happens before the request, so the number is gone even when the POST fails
			// or throws; a retry needs the caller to store it again.
			Account.getInstance().getParams().remove("applicationNo");
			String jsonData = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
			if(CommonHttpUtil.getInstance().isNetSuccess(jsonData, handler, context)){
				JSONObject json = new JSONObject(jsonData);
				// getJSONObject throws when the key is missing or not an object, which leads to
				// HANDLER_NET11 instead of message 2.
				dataTemp = json.getJSONObject("dto.appointVo");
				handler.obtainMessage(2).sendToTarget();
		    	handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		} catch (Exception e) {
			Log.d(getClass().getName(),String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}
}
