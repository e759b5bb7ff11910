/*
 * Runnable that fetches the symptoms for a body part and sex, taking bodyId and sex from the
 * shared Account params, and tells the handler HANDLER_NET8 first, then message 1 and
 * HANDLER_NET12 on success or HANDLER_NET11 on an exception, and HANDLER_NET9 last in every case.
 */
package com.fenrivan.regionmt.diagnose.runnable;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import org.json.JSONObject;

/**
 * Class Name: DiagnoseListRunnable
 * Function: 查询对应性别，部位的症状数据
 */
public class DiagnoseListRunnable extends RegionMTRunnable {

	/**
	 * 构造函数
	 * 
	 * @param handler
	 *            Handler
	 * @param context
	 *            Context
	 */
	public DiagnoseListRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	/**
	 * 线程执行方法
	 */
	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		String bodyId = Account.getInstance().getParams()
				.get("bodyId");
		// Each key is removed right after it is read and before the request, so a later run finds
		// neither unless they are put again; a missing key becomes the text null in the URL.
		Account.getInstance().getParams().remove("bodyId");
		String sex = Account.getInstance().getParams().get("sex");
		Account.getInstance().getParams().remove("sex");
		try {
			String url = CommonUtil.getInstance().getProperties("mbsAddress")
					+ "/dhccApi/diagnoseResource/getSymptoms/"
					+ bodyId 
					+ "/" 
					+ sex;
			String jsonDataStr = CommonHttpUtil.getInstance()
					.getJsonDataByHttpPost(url);
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr,
					handler, context)) {
				dataTemp = new JSONObject(jsonDataStr);
				// Message 1 has no object attached; the parsed reply is kept only in the inherited
				// dataTemp field.
				handler.obtainMessage(1)
						.sendToTarget();
				handler.obtainMessage(HANDLER_NET12)
						.sendToTarget();
			}
		} catch (Exception e) {
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		} finally {
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}
}
