/*
 * Requests one page of the patient's appointment records for EvaluateActivity. The rows and page
 * values come from Account params, and the patient's ID card, client type and account id are used
 * as filters. getDataByPageModel converts a successful response into dataTemp. Message 1 then lets
 * the activity read returnCode and listQuickAppQueryVo.
 */
package com.fenrivan.regionmt.evaluate;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

/**
 * 已就诊，未评价查询
 * 
 */
public class EvaluateRunnable extends RegionMTRunnable{
	

	public EvaluateRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		try {
			// 显示加载进度条
			handler.obtainMessage(HANDLER_NET8).sendToTarget();
			// 拼接请求的地址信息
			String url = CommonUtil.getInstance().getProperties("rcmAddress") +
					"/appointMent/appointMentCtrl!listQueryApp.htm?"
					+ "rows=" + Account.getInstance().getParams().get("rows") 
					+ "&page=" + Account.getInstance().getParams().get("page")
					+ "&dto.patientIdCardNo=" + Account.getInstance().getIdCard() 
					+ "&dto.clientTypeId=" + Account.getInstance().getClientTypeId() 
					+ "&dto.createUserDr=" + Account.getInstance().getAccountId();
			// 通过http获取数据
			String jsonDataStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
			//httpData转成dataTemp
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler, context)) {
				// Message 1 is sent only after isNetSuccess accepts the response string.
				dataTemp = CommonHttpUtil.getInstance().getDataByPageModel(jsonDataStr);
				// 请求数据成功
				handler.obtainMessage(1).sendToTarget();
			}					
		} catch (Exception e) {
			// getMessage may be null, and Log.d does not accept a null message, so it goes as text.
			Log.d(getClass().getName(), String.valueOf(e.getMessage()));
			// HANDLER_NET9 in finally still follows, so the progress bar also closes after a
			// failure.
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			// 关闭加载进度条
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}
}
