/*
 * Background task that posts to the version endpoint under the mbsAddress property. When
 * isNetSuccess accepts the reply, it keeps the reply's data element in dataTemp for the handler to
 * read.
 */
package com.fenrivan.regionmt.main;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

/**
 * 欢迎页面执行方法
 */
public class MainWelcomeRunnable extends RegionMTRunnable {

	public MainWelcomeRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		
		try {
			// 获取链接
			String url = CommonUtil.getInstance().getProperties("mbsAddress") + "/dhccApi/version/getCurrentVersion";
			
			String jsonDataStr = CommonHttpUtil.getInstance()
					.getJsonDataByHttpPost(url);

			// 网络状态
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler, context)) {
				// Assigned before either message is sent, so the handler finds the data when
				// message 1 arrives.
				dataTemp = CommonHttpUtil.getInstance()
						.getData(jsonDataStr, "data");
				handler.obtainMessage(1).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
			
		} catch (Exception e) {
			Log.d(getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		} finally {
			// Sends message 1 on every path, so a successful request delivers it twice and a
			// failed one once; handlers must cope with repeats and missing data.
			handler.obtainMessage(1).sendToTarget();
		}
	}

}
