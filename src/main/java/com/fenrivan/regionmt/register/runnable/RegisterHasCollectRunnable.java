/*
 * Fetches the current user's full saved-doctor list, unpaged, from the mbsAddress service, with
 * the id card as the last path segment. The whole reply is kept as a JSONObject in dataTemp and
 * announced with code 3 and HANDLER_NET12, between HANDLER_NET8 and HANDLER_NET9.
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

/**
 * 是否添加医生收藏的runnable
 */
public class RegisterHasCollectRunnable extends RegionMTRunnable{

	public RegisterHasCollectRunnable(Handler handler) {
		super(handler);
	}

	public RegisterHasCollectRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		//发送开始消息
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		// The id card is appended as stored, so a null id card produces a path ending in null.
		try{
			//获取已收藏医生列表
			//1.从http请求中读取数据(以json格式返回)
			String requestUrl = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("mbsAddress")))
			.append("/dhccApi/collectionDoctor/listCollectionDoctorNoPage/")
			.append(Account.getInstance().getIdCard()).toString();
			String jsonStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(requestUrl);
			//2.从json中分析请求结果
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonStr,handler,context)) {
				// No field is extracted here. A reply that is not a JSON object throws
				// JSONException and ends in HANDLER_NET11 instead of code 3.
				dataTemp = new JSONObject(jsonStr);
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
