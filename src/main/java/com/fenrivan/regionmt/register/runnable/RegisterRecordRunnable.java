/*
 * Loads one page of the current account's appointment records. Paging comes from the "rows" and
 * "page" params, and the ID card, client type and account id come from Account. A successful
 * response is turned into dataTemp by getDataByPageModel, followed by messages 1 and
 * HANDLER_NET12. Errors send HANDLER_NET11, and HANDLER_NET9 closes every run opened with
 * HANDLER_NET8.
 */
package com.fenrivan.regionmt.register.runnable;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

public class RegisterRecordRunnable extends RegionMTRunnable{

	public RegisterRecordRunnable(Handler handler){
		super(handler);
	}
	
	public RegisterRecordRunnable(Handler handler,Context context){
		super(handler,context);
	}
	
	public void run(){
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		 try {
			// The rows and page values are concatenated as stored, so a missing key puts the text
			// "null" into the URL. Neither key is removed, so both carry over to later runs.
			String url = CommonUtil.getInstance().getProperties("rcmAddress")+"/appointMent/appointMentCtrl!list.htm?"+
						 "rows="+Account.getInstance().getParams().get("rows")+
						 "&page="+Account.getInstance().getParams().get("page")+
						 "&dto.patientIdCardNo="+Account.getInstance().getIdCard()+
						 "&dto.clientTypeId="+Account.getInstance().getClientTypeId()+
						 "&dto.createUserDr="+Account.getInstance().getAccountId();
			String jsonData = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
			if(CommonHttpUtil.getInstance().isNetSuccess(jsonData, handler, context)){
				dataTemp = CommonHttpUtil.getInstance().getDataByPageModel(jsonData);
				handler.obtainMessage(1).sendToTarget();
		    	handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		} catch (Exception e) {
			Log.d(getClass().getName(),String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			// Sent from finally, so it follows every run regardless of how the request ended.
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}
}
