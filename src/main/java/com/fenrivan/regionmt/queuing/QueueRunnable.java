/*
 * Fetches queue-reminder records for the signed-in patient on a worker thread and reports progress
 * to a Handler. The request URL takes the card number, name and the "orgCode", "departNo" and
 * "staffNo" entries of the shared Account params, with queue type fixed to "A". The handler first
 * receives HANDLER_NET8, then message 2 once the reply's "dto.subQueueRemindVoList" is stored in
 * the inherited dataTemp, or HANDLER_NET11 on an exception, and HANDLER_NET9 last in every case.
 */
package com.fenrivan.regionmt.queuing;

import java.net.URLEncoder;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import org.json.JSONObject;

/**
 * 查询排队提醒信息线程
 */
public class QueueRunnable extends RegionMTRunnable{
	
	String jsonData;
	JSONObject jsonObject;

	public QueueRunnable(Handler handler,Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		// Sent before any network work, so the handler sees HANDLER_NET8 ahead of every other
		// message from this run.
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try {
			// String.valueOf turns a missing name or param into the text "null", which is then
			// sent as a value rather than throwing here.
			String url =CommonUtil.getInstance().getProperties("rcmAddress")
										+"/docScheduleManager/docScheduleManagerCtrl!queueRemind.htm?dto.patiantCardNo="
			+Account.getInstance().getIdCard()+
			"&dto.patiantName="+URLEncoder.encode(String.valueOf(Account.getInstance().getRealName()), "UTF-8")+"&dto.queryOrgCode="+URLEncoder.encode(String.valueOf(Account.getInstance().getParams().get("orgCode")), "UTF-8")+"&dto.queryDepart="
			+URLEncoder.encode(String.valueOf(Account.getInstance().getParams().get("departNo")), "UTF-8")+"&dto.queryStaff="+URLEncoder.encode(String.valueOf(Account.getInstance().getParams().get("staffNo")), "UTF-8")+"&dto.queueType="
						+"A";
			// The name, hospital, department and staff values are encoded, so a name with spaces
			// or an ampersand is sent as typed.
			String jsonDataStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
			if(CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr,handler,context)){
				dataTemp = CommonHttpUtil.getInstance().getData(jsonDataStr,"dto.subQueueRemindVoList");
				// Message 2 is sent only when isNetSuccess accepts the reply, after dataTemp is
				// set, so the handler can read the data when it gets this message.
				handler.obtainMessage(2).sendToTarget();
			}
		} catch (Exception e) {
			Log.d(getClass().getName(),String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			// The finally block sends HANDLER_NET9 after success, after a rejected reply and after
			// an exception alike.
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
		
	}

}
