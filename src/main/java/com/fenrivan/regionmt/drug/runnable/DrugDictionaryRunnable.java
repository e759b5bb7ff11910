package com.fenrivan.regionmt.drug.runnable;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 药品字典线程
 *
 */
public class DrugDictionaryRunnable extends RegionMTRunnable {
	
	/**
	 * Background task that fetches one page of the drugs with a name, or of all drugs when no name
	 * is given.
	 */
	public DrugDictionaryRunnable(Handler handler, Context context) {
		super(handler, context);
	}
	
	@Override
	public void run() {
		
		// Message 8 is sent first and message 9 always last in finally, bracketing the request for
		// the handler.
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		// 取得用户参数
		String drugName = Account.getInstance().getParams().get("drugName");
		// The name is taken out of the shared params; the list hands it back for its next pages.
		Account.getInstance().getParams().remove("drugName");
		// 分页参数：行点击清空共享参数后没有 rows，此时按列表的每页 10 条
		String rows = Account.getInstance().getParams().get("rows") == null ? "10"
				: Account.getInstance().getParams().get("rows");
		// 构造地址
		String url = "";
		try {
			// The name goes into the URL path, so it is UTF-8 URL-encoded.
			if (drugName != null && !drugName.equals("")) {
				// 选填参数，需要转码
				url = CommonUtil.getInstance().getProperties("mbsAddress")
						+ "/dhccApi/drug/findDrugByName/"
						+ URLEncoder.encode(drugName, "utf-8");
			} else {
				// 未指定药品名时取全部药品
				url = CommonUtil.getInstance().getProperties("mbsAddress")
						+ "/dhccApi/drug/getDrugList";
			}
			// page and rows follow the path, as in the app's other paged calls.
			url += "/" + Account.getInstance().getParams().get("page") + "/" + rows;
			// JSON数据请求
			String jsonDataStr = CommonHttpUtil.getInstance()
					.getJsonDataByHttpPost(url);
			// 请求是否成功
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler,
					context)) {
				dataTemp = new JSONObject(jsonDataStr);
				// Message 1 carries this response, so the handler reads this request's page even
				// when a newer request has started.
				handler.obtainMessage(1, dataTemp).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}

		} catch (Exception e) {
			// 日志
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			// Any failure, including malformed JSON, sends message 11 instead of 1.
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		} finally {
			// 界面解锁
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}
}
