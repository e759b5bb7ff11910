/*
 * Fetches every doctor the patient has already rated, keyed by ID card. It signals
 * EvaluateActivity with message 2 so those doctors can be filtered out of the appointment list.
 */
package com.fenrivan.regionmt.evaluate;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import org.json.JSONObject;

/**
 * 获取已评价医生列表 
 */
public class GetEvaluateDoctorListRunnable extends RegionMTRunnable {

	public GetEvaluateDoctorListRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		// The response is parsed into dataTemp before isNetSuccess runs. A body that is not a JSON
		// object therefore throws and leads to HANDLER_NET11 instead of message 2.
		try {
			//显示正在加载进度框
			handler.obtainMessage(HANDLER_NET8).sendToTarget();
			//拼接请求路径
			String url = CommonUtil.getInstance().getProperties("mbsAddress") +
					"/dhccApi/satisfactionEvaluation/getAlldoctor/"+Account.getInstance().getIdCard();
			//获取返回json数据
			String jsonDataStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
			//将数据放入dataTemp中
			dataTemp = new JSONObject(jsonDataStr);
			//判断返回的json数据是否为空
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler, context)) {
				// 请求数据成功，显示完成提示
				handler.obtainMessage(2).sendToTarget();
			}
		} catch (Exception e) {
			Log.d(getClass().getName(), String.valueOf(e.getMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			//隐藏正在加载进度框
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}
}
