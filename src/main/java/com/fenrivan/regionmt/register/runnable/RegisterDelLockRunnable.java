/*
 * Asks the rcmAddress service to delete the number lock named by the dslId param and keeps the
 * dto.deleteLockVo part of the reply. Messages go in this order: HANDLER_NET8, then code 4 and
 * HANDLER_NET12 on success or HANDLER_NET11 on an exception, and HANDLER_NET9 last.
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

public class RegisterDelLockRunnable extends RegionMTRunnable{

	public RegisterDelLockRunnable(Handler handler) {
		super(handler);
	}

	public RegisterDelLockRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		//发送开始消息
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		// The dslId entry is the same params value that RegisterFormRunnable sends when saving an
		// appointment.
		try{
			//获取删除锁号结果
			//1.从http请求中读取删号锁结果(以json格式返回)
			String requestUrl = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("rcmAddress")))
			.append("/docScheduleManager/docScheduleManagerCtrl!deleteLockNum.htm?")
			.append("dto.dslId=").append(Account.getInstance().getParams().get("dslId")).toString();
            String jsonStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(requestUrl);
			//2.从json中分析请求结果
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonStr,handler,context)) {
				JSONObject json = new JSONObject(jsonStr);
				// getJSONObject throws when dto.deleteLockVo is absent or not an object. Such a
				// reply ends in HANDLER_NET11, and code 4 is never posted.
				dataTemp = json.getJSONObject("dto.deleteLockVo");
				handler.obtainMessage(4).sendToTarget();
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
