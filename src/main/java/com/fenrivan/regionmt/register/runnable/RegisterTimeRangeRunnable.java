/*
 * Fetches the time slots of a doctor's schedule when that schedule is split into intervals. When
 * timeintervalFlag in the appointment map is "1", the first ten slots for scheduleId are
 * requested, and on success they are put into dataTemp before messages 1 and HANDLER_NET12. For
 * any other flag value, only message 1 is sent, with no request, and dataTemp is left as it was.
 * HANDLER_NET8 starts every run and HANDLER_NET9 ends it.
 */
package com.fenrivan.regionmt.register.runnable;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

public class RegisterTimeRangeRunnable extends RegionMTRunnable{

	public RegisterTimeRangeRunnable(Handler handler){
		super(handler);
	}
	
	public RegisterTimeRangeRunnable(Handler handler,Context context){
		super(handler,context);
	}
	
	public void run(){
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		 try {
			 if(Account.getInstance().getAppointMentMap().get("timeintervalFlag").equals("1")){
				String url = CommonUtil.getInstance().getProperties("rcmAddress")+"/docScheduleManager/docScheduleManagerCtrl!listDocSecheduleTime.htm?"+
							 "rows=10"+
							 "&page=1"+
							 "&dto.docSchedule.scheduleId="+Account.getInstance().getAppointMentMap().get("scheduleId");
				 
				String jsonData = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
				if(CommonHttpUtil.getInstance().isNetSuccess(jsonData, handler, context)){
					dataTemp = CommonHttpUtil.getInstance().getDataByPageModel(jsonData);
					handler.obtainMessage(1).sendToTarget();
			    	handler.obtainMessage(HANDLER_NET12).sendToTarget();
				}
			 }else{
				 // This branch sends message 1 without HANDLER_NET12 and without touching
				 // dataTemp.
				 handler.obtainMessage(1).sendToTarget();
			 }
		} catch (Exception e) {
			Log.d(getClass().getName(),String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}
}
