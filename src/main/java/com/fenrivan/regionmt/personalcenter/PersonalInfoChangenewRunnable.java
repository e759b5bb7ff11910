/*
 * Saves the profile, phone included, on a background thread and reports through the handler. It
 * posts HANDLER_NET8, builds the body from the values staged in Account's params, removes them and
 * sends the body with CommonHttpUtil. A reply that passes isNetSuccess is parsed into dataTemp
 * before message 1 and HANDLER_NET12 are posted; an exception posts HANDLER_NET11, and
 * HANDLER_NET9 comes last in every case.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

import org.json.JSONObject;

public class PersonalInfoChangenewRunnable extends RegionMTRunnable {

	public PersonalInfoChangenewRunnable(Handler handler, Context context) {
		super(handler, context);
	}


	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try {

			// Staged values go through JSONObject.quote, which adds the quotes and escapes any
			// quote inside a name; a key never staged is sent as the text "null", while accountId
			// sits between literal quotes.
			String url = CommonUtil.getInstance().getProperties("pmsAddress") + "/dhccApi/pmsService/normalAccount/"+
						"normalAccount/saveOrUpdateNormalAccount";
			
			//传参：账户ID，性别，姓名，生日，手机号，社保卡号
			String json = "{"+
					"\"normalAccount\":{"+
					"\"accountId\":\""+Account.getInstance().getAccountId()+"\","+
					"\"normalUser\":{"+
					"\"sex\":"+JSONObject.quote(String.valueOf(Account.getInstance().getParams().get("sex")))+","+
					"\"realName\":"+JSONObject.quote(String.valueOf(Account.getInstance().getParams().get("name")))+","+
					"\"birthday\":"+JSONObject.quote(String.valueOf(Account.getInstance().getParams().get("birthday")))+","+
					"\"telephone\":"+JSONObject.quote(String.valueOf(Account.getInstance().getParams().get("phone")))+","+
					"\"ssNumber\":"+JSONObject.quote(String.valueOf(Account.getInstance().getParams().get("sscard")))+"}}}";
			
			// The staged keys are cleared before the send, so even a failed request leaves nothing
			// staged for the next save.
			Account.getInstance().getParams().remove("sex");
			Account.getInstance().getParams().remove("name");
			Account.getInstance().getParams().remove("birthday");
			Account.getInstance().getParams().remove("sscard");
			Account.getInstance().getParams().remove("phone");
			String jsonDataStr = CommonHttpUtil.getInstance().getDataByJson(url, json );   
		
 
			 if(CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler, context)){  //格式是否正确
				 // dataTemp must be set before message 1 is posted, since the handler reads it
				 // through getDataTemp when that message arrives.
				 dataTemp = new JSONObject(jsonDataStr);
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
