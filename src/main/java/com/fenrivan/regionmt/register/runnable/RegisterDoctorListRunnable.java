/*
 * Pulls a page of doctor schedules for the selected hospital and department on one registerDate.
 * It uses the same rcmAddress list endpoint as RegisterDateRunnable. Paging comes from the rows
 * and page params instead of fixed values. The parsed page goes into dataTemp, and code 1 plus
 * HANDLER_NET12 follow, between HANDLER_NET8 and HANDLER_NET9.
 */
package com.fenrivan.regionmt.register.runnable;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

public class RegisterDoctorListRunnable extends RegionMTRunnable{
	
	public RegisterDoctorListRunnable(Handler handler) {
		super(handler);
	}

	public RegisterDoctorListRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		//发送开始消息
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		// startDate and endDate both take registerDate, so registerDate D sends
		// startDate=D&endDate=D, a single day. All five params are appended as stored, and a
		// missing one is sent as the text null.
		try{
			//获取医生列表结果
			//1.从http请求中读取医生列表结果(以json格式返回)
			String requestUrl = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("rcmAddress")))
			.append("/docScheduleManager/docScheduleManagerCtrl!list.htm?")
			.append("rows=").append(Account.getInstance().getParams().get("rows"))
			.append("&page=").append(Account.getInstance().getParams().get("page"))
			.append("&dto.docSchedule.orgCode=").append
			     (Account.getInstance().getParams().get("hospital_registerHospitalCode"))
			.append("&dto.docSchedule.departNo=").append
			     (Account.getInstance().getParams().get("depart_registerDepartCode"))
			.append("&dto.startDate=").append(Account.getInstance().getParams().get("registerDate"))
			.append("&dto.endDate=").append(Account.getInstance().getParams().get("registerDate")).toString();
            String jsonStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(requestUrl);
			//2.从json中分析请求结果
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonStr,handler,context)) {
				// If isNetSuccess rejects the reply, dataTemp is not reassigned here and code 1 is
				// not posted; only HANDLER_NET9 follows from this method.
				dataTemp = CommonHttpUtil.getInstance().getDataByPageModel(jsonStr);
				handler.obtainMessage(1).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		}catch(Exception e){
			// Any exception, including one from getDataByPageModel, is logged and reported as
			// HANDLER_NET11.
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			//发送结束消息
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}

}
