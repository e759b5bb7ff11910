package com.fenrivan.regionmt.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

import org.json.JSONObject;

public class MessageCenterListItemLongClickRunnable extends RegionMTRunnable{
	public MessageCenterListItemLongClickRunnable(Handler handler, Context context) {
		super(handler, context);
	}
	
	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try {
			// Both ids are read from the shared Account params at run time; msgId is the one the
			// long press stored, and the userId value is the one init() stored.
			String url = CommonUtil.getInstance().getProperties("rcmAddress") + "/messageManager/messageManagerCtrl!updateMessageClearStatusToAlreadyClear.htm?dto.msgId="+Account.getInstance().getParams().get("msgId")+"&dto.userId="+Account.getInstance().getParams().get("userId");
			String jsonDataStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
			// Only the parsed copy has null values turned into empty strings; the success check
			// still gets the raw text.
			String jsonNoNull = jsonDataStr.replace(":null", ":''");
			if(CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler, context)) {
				this.dataTemp = new JSONObject(jsonNoNull);
				handler.obtainMessage(3).sendToTarget();
			}
		} catch (Exception e) {
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		} finally {
			// Message 9 is always sent, on success and on failure alike, so whatever message 8
			// started can always be ended.
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}
}
