/*
 * Fetches the patient's appointment records on a worker thread and hands them to the handler's
 * message 1 through dataTemp. The request is keyed by the account's ID card, client type and
 * account id, and asks only for page 1 with up to 20 rows.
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

public class QueueGetRegisterRecordRunnable extends RegionMTRunnable {

	public QueueGetRegisterRecordRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	String jsonData;
	JSONObject jsonObject;
	@Override
	public void run() {
		// This is posted before the request, and HANDLER_NET9 is posted in finally. Every run
		// therefore brackets message 1 or HANDLER_NET11 with these two.
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try {
			//查询挂号记录
			String url = new StringBuilder().
					append(CommonUtil.getInstance().getProperties("rcmAddress"))
					.append("/appointMent/appointMentCtrl!list.htm?rows=20&page=1").
					append("&dto.patientIdCardNo=").append(Account.getInstance().getIdCard())
					.append("&dto.clientTypeId=").append(Account.getInstance().getClientTypeId())
					.append("&dto.createUserDr=").append(Account.getInstance().getAccountId())
					.toString();
			String jsonDataStr = CommonHttpUtil.getInstance()
					.getJsonDataByHttpPost(url);
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler,
					context)) {
				// The records sit two levels down: the dto.pageModel object is turned back into a
				// string and its pageData part is extracted by getData.
				jsonObject = new JSONObject(jsonDataStr);
				jsonData=jsonObject.getJSONObject("dto.pageModel").toString();
				dataTemp = CommonHttpUtil.getInstance().getData(jsonData,"pageData");
				// dataTemp is assigned before message 1 is posted, so the handler reads a filled
				// value.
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
