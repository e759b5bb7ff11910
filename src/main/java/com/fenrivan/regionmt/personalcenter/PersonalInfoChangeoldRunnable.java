/*
 * Saves the profile without the phone on a background thread, posting the same handler codes as
 * the changed-phone request except that success posts message 2. Only sex, name, birthday and
 * social security number are sent and then removed from Account's params; any staged phone stays
 * there.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

import org.json.JSONObject;

public class PersonalInfoChangeoldRunnable extends RegionMTRunnable {

	public PersonalInfoChangeoldRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try {

			// Each sent value passes through JSONObject.quote; one missing from params goes out as
			// the text "null".
			String url = CommonUtil.getInstance().getProperties("pmsAddress") + "/dhccApi/pmsService/normalAccount/"+
						"normalAccount/saveOrUpdateNormalAccount";
			
			//传参：账户ID，性别，姓名，生日，社保卡号
			String json = "{"+
					"\"normalAccount\":{"+
					"\"accountId\":\""+Account.getInstance().getAccountId()+"\","+
					"\"normalUser\":{"+
					"\"sex\":"+JSONObject.quote(String.valueOf(Account.getInstance().getParams().get("sex")))+","+
					"\"realName\":"+JSONObject.quote(String.valueOf(Account.getInstance().getParams().get("name")))+","+
					"\"birthday\":"+JSONObject.quote(String.valueOf(Account.getInstance().getParams().get("birthday")))+","+
					"\"ssNumber\":"+JSONObject.quote(String.valueOf(Account.getInstance().getParams().get("sscard")))+"}}}";
			Account.getInstance().getParams().remove("sex");
			Account.getInstance().getParams().remove("name");
			Account.getInstance().getParams().remove("birthday");
			Account.getInstance().getParams().remove("sscard");
			
		    String jsonDataStr = CommonHttpUtil.getInstance().getDataByJson(url, json );   
		
		    // Message 2 is posted only after dataTemp holds the parsed reply, which the handler
		    // reads on that message; a reply failing isNetSuccess posts neither 2 nor
		    // HANDLER_NET12.
		    if(CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler, context)){  //格式是否正确

					dataTemp = new JSONObject(jsonDataStr);
					handler.obtainMessage(2).sendToTarget();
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
