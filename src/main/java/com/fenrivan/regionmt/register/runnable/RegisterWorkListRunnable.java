/*
 * Retrieves the doctor schedule list for the hospital, department and doctor chosen earlier, read
 * from Account params under the hospital_, depart_ and doctor_ keys. Results come from a single
 * request of up to 1000 rows on page 1. On success the paged result becomes dataTemp, followed by
 * messages 2 and HANDLER_NET12. Exceptions send HANDLER_NET11, and HANDLER_NET9 always follows the
 * HANDLER_NET8 sent first.
 */
package com.fenrivan.regionmt.register.runnable;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

public class RegisterWorkListRunnable extends RegionMTRunnable{

	public RegisterWorkListRunnable(Handler handler){
		super(handler);
	}
	
	public RegisterWorkListRunnable(Handler handler,Context context){
		super(handler,context);
	}
	
	public void run(){
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		 try {
			// None of the three keys is removed, so a later run reuses the same selection until
			// the caller changes it; a missing key is appended as the text "null".
			String url = CommonUtil.getInstance().getProperties("rcmAddress")+"/docScheduleManager/docScheduleManagerCtrl!list.htm?"+
						 "rows=1000"+
						 "&page=1"+
						 "&dto.docSchedule.orgCode="+Account.getInstance().getParams().get("hospital_registerHospitalCode")+
						 "&dto.docSchedule.departNo="+Account.getInstance().getParams().get("depart_registerDepartCode")+
						 "&dto.docSchedule.staffNo="+Account.getInstance().getParams().get("doctor_registerDoctorCode");
			String jsonData = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
			if(CommonHttpUtil.getInstance().isNetSuccess(jsonData, handler, context)){
				dataTemp = CommonHttpUtil.getInstance().getDataByPageModel(jsonData);
				// dataTemp is assigned before message 2 is posted, so it is already set when that
				// message is handled.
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
