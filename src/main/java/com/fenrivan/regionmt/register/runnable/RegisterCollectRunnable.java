/*
 * Adds the doctor held in Account.getCollectDoctor() to the current user's saved doctors by
 * posting a JSON body to the mbsAddress service. The body combines the user's id card and real
 * name with fields of the selected doctor. The reply is kept whole as a JSONObject in dataTemp and
 * announced with code 2, then HANDLER_NET12. HANDLER_NET8 opens the run, HANDLER_NET11 reports any
 * exception, and HANDLER_NET9 is sent from finally.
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
 * 加入我的收藏的runnable
 */
public class RegisterCollectRunnable extends RegionMTRunnable{

	/**
	 * Only the Context form exists here; context is passed along with handler to isNetSuccess.
	 */
	public RegisterCollectRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		//发送开始消息
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		// getCollectDoctor() is read once per field and must return a map, or the
		// NullPointerException ends in HANDLER_NET11. Each value goes through String.valueOf, so a
		// missing key is sent as the string "null", not a JSON null. staffId joins orgCode,
		// departNo and staffNo with no separator; for example, A1, 02 and 7 give A1027.
		// doctorEvaluate is read from the key doctorEValuate.
		try{
			//获取加入收藏的结果
			//1.从http请求中读取数据(以json格式返回)
			String requestUrl = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("mbsAddress")))
			.append("/dhccApi/collectionDoctor/saveCollectionDoctor").toString();
            
			//构建json参数
			String json = new StringBuilder("{\"idCard\":").append(JSONObject.quote(String.valueOf(Account.getInstance().getIdCard())))
			.append(",\"name\":").append(JSONObject.quote(String.valueOf(Account.getInstance().getRealName())))
			.append(",\"orgCode\":").append(JSONObject.quote(String.valueOf(Account.getInstance().getCollectDoctor().get("orgCode"))))
			.append(",\"orgName\":").append(JSONObject.quote(String.valueOf(Account.getInstance().getCollectDoctor().get("orgName"))))
			.append(",\"departNo\":").append(JSONObject.quote(String.valueOf(Account.getInstance().getCollectDoctor().get("departNo"))))
			.append(",\"departName\":").append(JSONObject.quote(String.valueOf(Account.getInstance().getCollectDoctor().get("departName"))))
			.append(",\"staffId\":").append(JSONObject.quote(String.valueOf(Account.getInstance().getCollectDoctor().get("orgCode"))
			+ Account.getInstance().getCollectDoctor().get("departNo")
			+ Account.getInstance().getCollectDoctor().get("staffNo")))
			.append(",\"staffNo\":").append(JSONObject.quote(String.valueOf(Account.getInstance().getCollectDoctor().get("staffNo"))))
			.append(",\"staffName\":").append(JSONObject.quote(String.valueOf(Account.getInstance().getCollectDoctor().get("name"))))
			.append(",\"jobTitleCode\":").append(JSONObject.quote(String.valueOf(Account.getInstance().getCollectDoctor().get("jobTitleCode"))))
			.append(",\"majorCode\":").append(JSONObject.quote(String.valueOf(Account.getInstance().getCollectDoctor().get("majorCode"))))
			.append(",\"genderCode\":").append(JSONObject.quote(String.valueOf(Account.getInstance().getCollectDoctor().get("genderCode"))))
			.append(",\"doctorEvaluate\":").append(JSONObject.quote(String.valueOf(Account.getInstance().getCollectDoctor().get("doctorEValuate"))))
			.append(",\"advantage\":").append(JSONObject.quote(String.valueOf(Account.getInstance().getCollectDoctor().get("advantage"))))
			.append("}").toString();
			// Each value is quoted as JSON, so a quote, backslash or line break in a field stays in it.
			String jsonStr = CommonHttpUtil.getInstance().getDataByJson(requestUrl, json);
			//2.从json中分析请求结果
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonStr,handler,context)) {
				// The whole reply object is kept, so every top-level field reaches the receiver. A
				// body that is not a JSON object throws JSONException and ends in HANDLER_NET11
				// instead of code 2.
				dataTemp = new JSONObject(jsonStr);
				handler.obtainMessage(2).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		}catch(Exception e){
			// The log tag is the runtime class name; the failure then goes to the Handler as
			// HANDLER_NET11.
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			//发送结束消息
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}

}
