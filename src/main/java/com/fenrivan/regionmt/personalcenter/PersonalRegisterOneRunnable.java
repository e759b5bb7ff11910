/*
 * Runs on a worker thread to ask the server for accounts whose alias equals the name stored in
 * Account's params, reporting each stage to the handler by message code. On a successful response
 * it stores the parsed JSON in dataTemp before posting message 1, which
 * PersonalRegisterOneActivity reads.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

import org.json.JSONObject;

/** 注册一：查询注册账号
 *
 */
public class PersonalRegisterOneRunnable extends RegionMTRunnable{
	
	public PersonalRegisterOneRunnable(Handler handler, Context context) {
		super(handler, context);
	}
	/*
	 Runnable#run()
	 */
	@Override
	public void run() {
		//显示进度
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try{
			String url = CommonUtil.getInstance().getProperties("pmsAddress") +"/dhccApi/pmsService/" +"normalAccount/"+"normalAccount/normalAccountList";
			// JSONObject.quote escapes the name, so "tester01" gives
			// {"normalAccount":{"accountAlias":"tester01"}}. The key is removed right after
			// reading, so each stored name is used once.
			String param = "{\"normalAccount\":{\"accountAlias\":"+JSONObject.quote(Account.getInstance().getParams().get("username"))+"}}";
			Account.getInstance().getParams().remove("username");
			String json = CommonHttpUtil.getInstance().getDataByJson(url, param);
			if(CommonHttpUtil.getInstance().isNetSuccess(json, handler, context)){
			dataTemp = new JSONObject(json);
			handler.obtainMessage(1).sendToTarget();
			handler.obtainMessage(HANDLER_NET12).sendToTarget();}
		}catch(Exception e){
			Log.d(getClass().getName(), e.getLocalizedMessage()==null?"unknown exception":e.getLocalizedMessage());
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			/**
			 * 注销显示数据刷新处理过程
			 */
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}

	
}
