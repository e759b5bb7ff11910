/*
 * Sends the patient's rating of one doctor as a JSON POST and reports the result through the
 * handler. The scores and the comment come from Account params under keys ending in String. The
 * hospital, department and doctor identity come from the keys EvaluateActivity copies when a row
 * is tapped. On success, the parsed response goes into dataTemp and message 2 is sent.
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
 *评价医生提交
 */
public class EvaluateDetailCommitRunnable extends RegionMTRunnable {

	public EvaluateDetailCommitRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		// 显示正在加载进度框
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		// The progress shown just before the try is hidden in finally on every path, failure
		// included.
		try {
			// 拼接请求路径
			String url = CommonUtil.getInstance().getProperties("mbsAddress")+"/dhccApi/satisfactionEvaluation/addSatisfactionEvaluation";
			//拼接json字符串
			JSONObject body = new JSONObject();
			// String.valueOf turns a missing param into the text "null" instead of leaving the
			// field out of the body.
			body.put("realName", String.valueOf(Account.getInstance().getRealName()));
			body.put("patiantCardNo", String.valueOf(Account.getInstance().getIdCard()));
			body.put("attitudeScore", String.valueOf(Account.getInstance().getParams().get("serviceAttitudeString")));
			body.put("skillScore", String.valueOf(Account.getInstance().getParams().get("technicalLevelString")));
			body.put("ethicsScore", String.valueOf(Account.getInstance().getParams().get("medicalEthicsString")));
			body.put("environmentScore", String.valueOf(Account.getInstance().getParams().get("environmentString")));
			body.put("score", String.valueOf(Account.getInstance().getParams().get("overallEvaluationString")));
			body.put("comment", String.valueOf(Account.getInstance().getParams().get("speechEvaluationString")));
			body.put("orgCode", String.valueOf(Account.getInstance().getParams().get("orgCode")));
			body.put("orgName", String.valueOf(Account.getInstance().getParams().get("orgName")));
			body.put("departNo", String.valueOf(Account.getInstance().getParams().get("departNo")));
			body.put("departName", String.valueOf(Account.getInstance().getParams().get("departName")));
			body.put("staffNo", String.valueOf(Account.getInstance().getParams().get("staffNo")));
			body.put("doctorName", String.valueOf(Account.getInstance().getParams().get("doctorName")));
			String json = body.toString();
			// 获取返回json数据
			String jsonDataStr = CommonHttpUtil.getInstance().getDataByJson(url, json);
			// 判断返回的json数据是否为空
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler, context)) {
				// 将数据放入dataTemp中
				dataTemp = new JSONObject(jsonDataStr);
				// 请求数据成功，显示完成提示
				handler.obtainMessage(2).sendToTarget();
			}
		} catch (Exception e) {
			// Any failure here, including a response that is not a JSON object, sends
			// HANDLER_NET11 instead of message 2.
			Log.d(getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		} finally {
			// 隐藏正在加载进度框
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}
}
