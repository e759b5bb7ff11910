/*
 * Sends the newly set password to the account's phone as a text notice by HTTP POST in the
 * background. The password and phone number are read from the shared Account params map under
 * newpassward and havephone, so a caller must store them there before starting the thread. Both
 * are removed once the request URL is built. Handler messages follow the other runnables:
 * HANDLER_NET8 first, HANDLER_NET9 always last, HANDLER_NET11 on failure.
 */
package com.fenrivan.regionmt.personalcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class SendnewpasswordRunnable extends RegionMTRunnable {

	public SendnewpasswordRunnable(Handler h,Context context)
	{
		super(h,context);
	}
	
	@Override
	public void run()
	{
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try 
		{
			String project = "mbs";
			// Formats the current time as year, month, day, hour, minute and second, each followed
			// by its unit character, for the notice text.
			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
			String date = df.format(new Date());
			// The notice is URL-encoded as UTF-8 because it goes into the request path as one
			// segment.
			String note = URLEncoder.encode("您好！您在"+date+"提交了手机找回密码请求，"+"您的新登录密码是"+
					Account.getInstance().getParams().get("newpassward")+"。为了保证您的帐号安全，请登录后及时修改密码！","UTF-8");

	        // Path segments are phone, encoded notice and project code, in that order.
	        String sendMsgUrl = "/pushMsg/sendNote/" + Account.getInstance().getParams().get("havephone") + "/" + note + "/" + project;
	        String accessUrl = CommonUtil.getInstance().getProperties("mbsAddress")+"/dhccApi"+sendMsgUrl;
	        
	        // Removed before the request is sent, so the values are gone whether or not the POST
	        // then succeeds.
	        Account.getInstance().getParams().remove("newpassward");
	        Account.getInstance().getParams().remove("havephone");
			String jsonDataStr =  CommonHttpUtil.getInstance().getJsonDataByHttpPost(accessUrl);
			if(CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr,handler,context))
			{
				this.dataTemp=new JSONObject(jsonDataStr);
				// On success dataTemp holds the reply, then message 5 and HANDLER_NET12 are posted
				// in that order.
				handler.obtainMessage(5).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		} 
		catch (Exception e) 
		{
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		} 
		finally
		{
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}

}
