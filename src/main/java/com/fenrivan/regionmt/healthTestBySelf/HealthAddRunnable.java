/*
 * Sends the values that HealthAddActivity left in the Account params map, together with the
 * account's id card, as a JSON body to the addHealthTest service, and reports the outcome to the
 * handler. A parsed reply is stored in dataTemp before message 1 is sent, so the handler can read
 * it through getDataTemp.
 */
package com.fenrivan.regionmt.healthTestBySelf;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import org.json.JSONObject;

/**
 * 保存自测结果
 */
public class HealthAddRunnable extends RegionMTRunnable {
	
	/**
	 * 构造函数
	 * @param handler 	处理器
	 * @param context 	上下文
	 */
	public HealthAddRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	/**
	 * 运行
	 */
	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		
		String mbsAddress = CommonUtil.getInstance().getProperties("mbsAddress");
		String url = mbsAddress + "/dhccApi/healthTest/addHealthTest";
		// Field names in the body differ from the map keys: type is sent as name and time as
		// createTime.
		String inputJson = "{\"name\":\"" + Account.getInstance().getParams().get("type")
				+ "\",\"unit\":\"" + Account.getInstance().getParams().get("unit")
				+ "\",\"value\":\"" + Account.getInstance().getParams().get("value")
				+ "\",\"idCard\":\"" + Account.getInstance().getIdCard()
				+ "\",\"createTime\":\"" + Account.getInstance().getParams().get("time")
				+ "\"}";
		
		String jsonDataStr = "";
		try {
			jsonDataStr = CommonHttpUtil.getInstance().getDataByJson(url, inputJson);
			
			// The HTTP helper reports timeout and failure with the literal strings "time out" and
			// "error", so these are checked before any parsing.
			if (jsonDataStr.equals("time out")) {	// 超时
				handler.obtainMessage(HANDLER_NET10).sendToTarget();
			} else if (jsonDataStr.equals("error")) {
				handler.obtainMessage(HANDLER_NET11).sendToTarget();
			} else {
				dataTemp = new JSONObject(jsonDataStr);
				handler.obtainMessage(1).sendToTarget();
			}
		} catch (Exception e) {
			// This also catches a reply that is not valid JSON, which is then reported as
			// HANDLER_NET11 just like an error reply.
			Log.e(HealthAddActivity.class.getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		} finally {
			// Sent on every path, after whichever result message was sent, so the handler always
			// gets a closing message.
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}

}
