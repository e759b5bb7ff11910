/*
 * Submits an appointment to the rcmAddress saveAppointment endpoint. The request uses the schedule
 * picked in Account.getAppointMentMap(), the user's identity and phone, and the dslId param. The
 * dto.saveappointVo object of the reply becomes dataTemp and is announced with code 3 and
 * HANDLER_NET12. HANDLER_NET8 opens the run, HANDLER_NET11 reports exceptions and HANDLER_NET9
 * closes it.
 */
package com.fenrivan.regionmt.register.runnable;

import java.net.URLEncoder;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import org.json.JSONObject;

public class RegisterFormRunnable extends RegionMTRunnable{

	public RegisterFormRunnable(Handler handler) {
		super(handler);
	}

	public RegisterFormRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		//发送开始消息
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		// The id card fills both createUserDr and patiantCardNo. Only the real name is
		// URL-encoded, and String.valueOf turns a null name into the text null first.
		// stopAutorefundFlag and replaceFlag are fixed at 1.
		try{
			//获取挂号单结果
			//1.从http请求中读取挂号单结果(以json格式返回)
			String requestUrl = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("rcmAddress")))
			.append("/docScheduleManager/docScheduleManagerCtrl!saveAppointment.htm?")
			.append("dto.docSchedule.scheduleId=")
			.append(Account.getInstance().getAppointMentMap().get("scheduleId"))
			.append("&dto.createUserDr=").append(Account.getInstance().getIdCard())
			.append("&dto.patiantCardNo=").append(Account.getInstance().getIdCard())
			.append("&dto.patiantName=").append(URLEncoder.encode(String.valueOf(Account.getInstance().getRealName()), "UTF-8"))
			.append("&dto.patiantPhone=").append(Account.getInstance().getPhoneNo())
			.append("&dto.dslId=").append(Account.getInstance().getParams().get("dslId"))
			.append("&dto.clientTypeId=").append(Account.getInstance().getClientTypeId())
			.append("&dto.stopAutorefundFlag=").append("1")
			.append("&dto.replaceFlag=").append("1")
			.toString();
			// timeintervalFlag must be present, or equals throws NullPointerException and
			// HANDLER_NET11 is posted before any request. Only a flag of exactly 1 adds dstIdTim;
			// for example, flag 1 with dstId 55 appends &dto.dstIdTim=55, while flag 0 appends
			// nothing.
			if(Account.getInstance().getAppointMentMap().get("timeintervalFlag").equals("1")){
				requestUrl += "&dto.dstIdTim=" + Account.getInstance().getAppointMentMap().get("dstId");
			}
			String jsonStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(requestUrl);
			//2.从json中分析请求结果
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonStr,handler,context)) {
				JSONObject json = new JSONObject(jsonStr);
				// getJSONObject throws when dto.saveappointVo is missing or not an object, so such
				// a reply ends in HANDLER_NET11 without code 3.
				dataTemp = json.getJSONObject("dto.saveappointVo");
				handler.obtainMessage(3).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		}catch(Exception e){
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			//发送结束消息
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}

}
