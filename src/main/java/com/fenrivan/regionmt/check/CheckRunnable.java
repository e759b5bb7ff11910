/*
 * Fetches account detail for the current user's id card on a worker thread. When the net check
 * passes, it stores the parsed reply in dataTemp and posts message 1 to the handler.
 */
package com.fenrivan.regionmt.check;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import org.json.JSONObject;

public class CheckRunnable extends RegionMTRunnable {

	public CheckRunnable(Handler handler,Context context){
		super(handler,context);
	}
	
	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try{
			String url=CommonUtil.getInstance().getProperties("mbsAddress")+"/dhccApi/accountDetl/findAccountDetl/"+Account.getInstance().getIdCard();
			String jsonDataStr= CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
			if(CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr,handler,context)){
				// Null values become '' so that org.json parses them as empty strings.
				jsonDataStr = jsonDataStr.replace(":null", ":''");
				dataTemp=new JSONObject(jsonDataStr);
				handler.obtainMessage(1).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		}catch(Exception e){
			Log.d(getClass().getName(), e.getLocalizedMessage()==null?"unknown exception":e.getLocalizedMessage());
			// Any failure, including a JSON parse error, posts HANDLER_NET11 before the final
			// HANDLER_NET9.
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}

}
