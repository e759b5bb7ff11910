/*
 * Fetches the schedule list for one hospital and department from the rcmAddress service. The
 * hospital and department codes come from the shared Account params. The parsed page goes into
 * dataTemp and is announced with code 3, then HANDLER_NET12. These sit between the HANDLER_NET8
 * and HANDLER_NET9 messages.
 */
package com.fenrivan.regionmt.register.runnable;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

/**
 * 预约挂号科室号源的runnable
 */
public class RegisterDateRunnable extends RegionMTRunnable{

	public RegisterDateRunnable(Handler handler) {
		super(handler);
	}

	public RegisterDateRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		//发送开始消息
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		// Paging is fixed at rows 1000 and page 1. A single request therefore asks for the first
		// page of up to 1000 entries, and the rows and page params are not consulted.
		try{
			//获取预约挂号科室号源数据
			//1.从http请求中读取号源数据
			String requestUrl = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("rcmAddress")))
			.append("/docScheduleManager/docScheduleManagerCtrl!list.htm?")
			.append("rows=").append("1000").append("&page=").append("1")
			.append("&dto.docSchedule.orgCode=").append(Account.getInstance().getParams().get("hospital_registerHospitalCode"))
			.append("&dto.docSchedule.departNo=").append(Account.getInstance().getParams().get("depart_registerDepartCode")).toString();
            String jsonStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(requestUrl);
            
            //2.从json中分析请求结果
            if (CommonHttpUtil.getInstance().isNetSuccess(jsonStr,handler,context)) {
            	// RegisterDoctorListRunnable calls the same list endpoint with a one-day date
            	// range and posts code 1; this class posts code 3.
            	dataTemp = CommonHttpUtil.getInstance().getDataByPageModel(jsonStr);
				handler.obtainMessage(3).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		}catch(Exception e){
			// Exceptions, including a parse failure in getDataByPageModel, are logged and reported
			// as HANDLER_NET11 before the closing HANDLER_NET9.
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			//发送结束消息
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}

}
