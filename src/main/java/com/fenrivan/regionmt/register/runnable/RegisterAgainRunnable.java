/*
 * Queries the current account's appointment list page from the rcmAddress service and reports
 * progress to the Handler by message codes. Paging values and identity fields come from the
 * Account singleton. The parsed page is stored in dataTemp before code 1 and HANDLER_NET12 are
 * posted. Once the try block starts, HANDLER_NET9 is sent last from finally, whether the run
 * succeeded or failed.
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
 * 再次就诊runnable
 */
public class RegisterAgainRunnable extends RegionMTRunnable{

	public RegisterAgainRunnable(Handler handler) {
		super(handler);
	}

	public RegisterAgainRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		//发送开始消息
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		// rows and page come straight from the shared params map. A missing key is appended as the
		// text null, because StringBuilder.append writes a null String that way.
		try{
			//获取就诊人就诊信息
			//1.从http请求中读取就诊人信息(以json格式返回)
			String requestUrl = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("rcmAddress")))
			.append("/appointMent/appointMentCtrl!listQueryApp.htm?")
			.append("rows=").append(Account.getInstance().getParams().get("rows"))
			.append("&page=").append(Account.getInstance().getParams().get("page"))
			.append("&dto.patientIdCardNo=").append(Account.getInstance().getIdCard())
			.append("&dto.clientTypeId=").append(Account.getInstance().getClientTypeId())
			.append("&dto.createUserDr=").append(Account.getInstance().getAccountId()).toString();
            // Only the URL is passed; every parameter travels in its query string.
            String jsonStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(requestUrl);
            //2.从json中分析请求结果
            if (CommonHttpUtil.getInstance().isNetSuccess(jsonStr,handler,context)) {
                // dataTemp is filled before code 1 is posted, so the page is in place when that
                // message is handled. HANDLER_NET12 is posted right after it.
                dataTemp = CommonHttpUtil.getInstance().getDataByPageModel(jsonStr);
                handler.obtainMessage(1).sendToTarget();
                handler.obtainMessage(HANDLER_NET12).sendToTarget();
            }
		}catch(Exception e){
			// Any exception from building the URL, the request or parsing is logged and reported
			// as HANDLER_NET11. String.valueOf turns a null message into the text null for Log.d.
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			//发送结束消息
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}

}
