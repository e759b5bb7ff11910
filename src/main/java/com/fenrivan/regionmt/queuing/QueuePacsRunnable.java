/*
 * Asks the queue-reminder service about the account's ID card at the hospital whose orgCode is
 * currently in Account params. It passes the queueApps object to the handler as dataTemp, then
 * posts message 1. Failures are logged and reported with HANDLER_NET11, and HANDLER_NET9 is posted
 * in finally.
 */
package com.fenrivan.regionmt.queuing;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import org.json.JSONObject;

public class QueuePacsRunnable extends RegionMTRunnable{

	public QueuePacsRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	JSONObject jsonObject;
	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try {
			// The orgCode is read when the run starts, so it is whatever the spinner last set.
			String url = new StringBuilder().
					append(CommonUtil.getInstance().getProperties("rcmAddress"))
					.append("/docScheduleManager/docScheduleManagerCtrl!queryQueueRemind.htm?")
					.append("dto.patiantCardNo=").append(Account.getInstance().getIdCard())
					.append("&dto.queryOrgCode=").append(Account.getInstance().getParams().get("orgCode"))
					.toString();
			String jsonDataStr = CommonHttpUtil.getInstance()
					.getJsonDataByHttpPost(url);
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler,
					context)) {
				jsonObject=CommonHttpUtil.getInstance().getData(jsonDataStr, "dto.subQueueRemindVoList");
				// queueApps holds the returnCode and the app array that the activity's message 1
				// reads.
				dataTemp = jsonObject.getJSONObject("queueApps");
				handler.obtainMessage(1).sendToTarget();
			}

		} catch (Exception e) {
			Log.d(this.getClass().getName(),
					String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		} finally {
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}

}
