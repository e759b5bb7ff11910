/*
 * Background task that looks up drugs by the name in Account's shared params and leaves the parsed
 * response in dataTemp for the handler. It sends HANDLER_NET8 before the request, then message 1
 * and HANDLER_NET12 after a successful one. It sends HANDLER_NET11 if an exception is thrown, and
 * HANDLER_NET9 from the finally block at the end.
 */
package com.fenrivan.regionmt.drugstore;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import java.net.URLEncoder;

import org.json.JSONObject;

/**药店查询线程
 */
public class DrugStoreRunnbale extends RegionMTRunnable {
	public DrugStoreRunnbale(Handler handler, Context context) {
		super(handler, context);
	}
	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		// 取得用户参数
		String drugName = Account.getInstance().getParams()
				.get("drugName");
		// 移除药店名称参数
		Account.getInstance().getParams().remove("drugStoreName");
		// 构造地址
		String url = "";
		try {
			if (drugName != null && !drugName.equals("")) {
				// 选填参数，需要转码
				url = CommonUtil.getInstance().getProperties("mbsAddress")
						+ "/dhccApi/drug/findDrugByName/"
						+ URLEncoder.encode(drugName, "utf-8");
			}
			// JSON数据请求
			String jsonDataStr = CommonHttpUtil.getInstance()
					.getJsonDataByHttpPost(url);
			// 请求是否成功
			if (CommonHttpUtil.getInstance()
					.isNetSuccess(jsonDataStr, handler, context)) {
				// The activity's handler reads this field through getDataTemp; message 1 carries
				// no object, so the handler reads whatever this runnable has stored.
				dataTemp = new JSONObject(jsonDataStr);
				handler.obtainMessage(1).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		} catch (Exception e) {
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		} finally {
			// 界面解锁
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}
}
