/*
 * Asks the server to lock an appointment number for the chosen schedule and patient. The inputs
 * are scheduleId, timeintervalFlag and dstId from the Account appointment map, plus the account's
 * ID card number. On a successful response, the "dto.lockNumVo" object becomes dataTemp before
 * messages 2 and HANDLER_NET12. An exception sends HANDLER_NET11, and HANDLER_NET9 always closes
 * the run begun by HANDLER_NET8.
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

public class RegisterLockRunnable extends RegionMTRunnable{

	public RegisterLockRunnable(Handler handler){
		super(handler);
	}
	
	public RegisterLockRunnable(Handler handler,Context context){
		super(handler,context);
	}
	
	public void run(){
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		 try {
			String url = CommonUtil.getInstance().getProperties("rcmAddress")+"/docScheduleManager/docScheduleManagerCtrl!LockNum.htm?"+
						 "dto.docSchedule.scheduleId="+Account.getInstance().getAppointMentMap().get("scheduleId")+
						 "&dto.patiantCardNo="+Account.getInstance().getIdCard();
						// The time-slot id is added only when the flag is exactly "1". A missing
						// flag makes equals throw, which ends in the catch and sends
						// HANDLER_NET11.
						if(Account.getInstance().getAppointMentMap().get("timeintervalFlag").equals("1")){
							url += "&dto.dstIdTim="+Account.getInstance().getAppointMentMap().get("dstId");
						}
			String jsonData = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
			if(CommonHttpUtil.getInstance().isNetSuccess(jsonData, handler, context)){
				// The whole response is parsed here because the lock result sits under its own key
				// inside it.
				JSONObject json = new JSONObject(jsonData);
				dataTemp = json.getJSONObject("dto.lockNumVo");
		    	handler.obtainMessage(2).sendToTarget();
		    	handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		} catch (Exception e) {
			Log.d(getClass().getName(),String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			// Being in finally, this message is sent after success, after a rejected response and
			// after an exception alike.
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}
}
