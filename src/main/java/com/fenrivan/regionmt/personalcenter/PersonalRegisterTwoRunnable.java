/*
 * Runs on a worker thread to submit the new account. It builds a JSON body by hand from five
 * values in the shared Account params map, removes those values, posts the body to the pmsAddress
 * service, and hands the parsed reply to the activity through dataTemp and message 1. HANDLER_NET8
 * goes out before the work and HANDLER_NET9 in finally, so the handler sees both however the
 * request ends; an exception sends HANDLER_NET11 in place of the result messages.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

import org.json.JSONObject;

/**
 * 文件名: PersonalRegisterTwoRunnable.java
 * 
 * 描述：个人帐号注册第二个页面的线程runnable接口
 * 
 * 
 */
public class PersonalRegisterTwoRunnable extends RegionMTRunnable {

	public PersonalRegisterTwoRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	/** 转义后放入JSON字符串中 */
	private static String escape(Object value) {
		// JSONObject.quote wraps the text in quotes and escapes quotes, backslashes and control
		// characters; the substring strips the outer quotes so the value fits inside the
		// template's own quotes. A missing param becomes the text "null".
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try {
			// 返回认证系统的json注册人信息
			String address = CommonUtil.getInstance().getProperties("pmsAddress");
			String url = address + "/dhccApi/pmsService/normalAccount/" + "normalAccount/saveOrUpdateNormalAccount";

			String json = "{\"normalAccount\":{\"accountId\":\"\",\"accountAlias\":\"" +
					escape(Account.getInstance().getParams().get("userString")) + "\",\"password\":\"" +
					escape(Account.getInstance().getParams().get("pwdString")) + "\",\"normalUser\":{\"realName\":\"" +
			escape(Account.getInstance().getParams().get("realname")) + "\",\"telephone\":\"" +
			escape(Account.getInstance().getParams().get("phone")) + "\",\"idCard\":\"" +
                    escape(Account.getInstance().getParams().get("idcard")) + "\"}}}";
			// Removed right after the body is built, so the password and personal details do not
			// stay in the shared map while the request runs.
			Account.getInstance().getParams().remove("userString");
			Account.getInstance().getParams().remove("pwdString");
			Account.getInstance().getParams().remove("realname");
			Account.getInstance().getParams().remove("phone");
			Account.getInstance().getParams().remove("idcard");

			String jsonData= CommonHttpUtil.getInstance().getDataByJson(url, json);

			if(CommonHttpUtil.getInstance().isNetSuccess(jsonData,handler,context)){
				// dataTemp is set before message 1 is sent because the handler reads it as soon as
				// that message is handled.
				dataTemp=new JSONObject(jsonData);
				handler.obtainMessage(1).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		} catch (Exception e) {
			Log.d(getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}

	}
}
