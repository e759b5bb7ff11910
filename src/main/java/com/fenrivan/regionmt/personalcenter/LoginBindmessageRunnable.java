/*
 * Sends the logged-in user's details to a registration-sync address on a worker thread and reports
 * back through the handler. HANDLER_NET8 goes out first; then message 3 plus HANDLER_NET12 on
 * success, or HANDLER_NET11 on an exception; and HANDLER_NET9 from the finally block at the end.
 * The parsed reply stays in dataTemp for the handler to read.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginBindmessageRunnable extends RegionMTRunnable {

	public LoginBindmessageRunnable(Handler handler,Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();// 开始请求
		try{			

			// 0、获取服务端连接信息			
			String url = CommonUtil.getInstance().getProperties("rcmAddress") + "/docScheduleManager/docScheduleManagerCtrl!syncRegUser.htm?"
					+ "dto.patiantCardNo=" + encodeParam(Account.getInstance().getIdCard())
					+ "&dto.patiantName=" + encodeParam(Account.getInstance().getRealName())
					+ "&dto.userId=" + encodeParam(Account.getInstance().getLoginName())
					+ "&dto.userStatus=1&"
					+ "dto.mobileAppFlag=1&dto.mobileUserId="+encodeParam(Account.getInstance().getMobileUserId())
					+ "&dto.mobileAppId="+encodeParam(Account.getInstance().getMobileAppId())
					+"&dto.patiantPhone="+encodeParam(Account.getInstance().getPhoneNo());
			// All values come from the Account singleton, so the profile step must have filled it
			// first; dataTemp and message 3 follow only when isNetSuccess accepts the reply.
			String jsonDataStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr,
					handler, context)) {
				dataTemp = new JSONObject(jsonDataStr);
												
				handler.obtainMessage(3).sendToTarget();// 获取成功
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}			
		}catch (Exception e) {
			Log.d(getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget(); // 请求网络数据出错
		}finally{
			handler.obtainMessage(HANDLER_NET9).sendToTarget();// 结束请求
		}
	}

	/**
	 * String.valueOf turns null into the text "null", which is sent as it stands; UTF-8
	 * percent-encoding keeps Chinese names intact and turns spaces into "+".
	 */
	private static String encodeParam(Object value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

}
