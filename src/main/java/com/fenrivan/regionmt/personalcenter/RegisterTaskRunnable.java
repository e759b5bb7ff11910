/*
 * Fetches the account's message list by HTTP POST in the background and hands the parsed object to
 * the UI handler. It posts HANDLER_NET8 before any work and HANDLER_NET9 in finally, so the pair
 * brackets every run; a failure adds HANDLER_NET11, and success adds what 1 after dataTemp is set.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

import org.json.JSONObject;

public class RegisterTaskRunnable extends  RegionMTRunnable
{
	public RegisterTaskRunnable(Handler h,Context context)
	{
		super(h,context);
	}
	
	@Override
	public void run()
	{
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try 
		{
			// Subject and date filters are left empty; the user is chosen by the account's id card
			// and the read status by 0.
			String url = CommonUtil.getInstance().getProperties("rcmAddress") + "/appMessage/appMessageCtrl!searchAppMessage.htm?" 
					+ "dto.msgSubject="
					+ "&dto.startDate="
					+ "&dto.endDate="
					+ "&dto.userId="+Account.getInstance().getIdCard() 
					+ "&dto.msgReadStatus="+0;
			String jsonDataStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
			// Nulls become '' so the activity can test the list with equals(""); the success check
			// still uses the unchanged text.
			String jsonNoNull = jsonDataStr.replace(":null", ":''");
			if(CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr,handler,context))
			{
				// dataTemp is assigned before message 1 is sent, since the handler reads it on
				// arrival.
				dataTemp = (JSONObject)new JSONObject(jsonNoNull).get("dto.messageVo");
				handler.obtainMessage(1).sendToTarget();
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
