/*
 * Version-notes screen: builds its layout through CommonActivity.build. When CommonHttpUtil
 * reports a connection, it runs MainWelcomeRunnable on a new thread and shows the fetched version
 * and memo once the handler gets message 1.
 */
package com.fenrivan.regionmt.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;

/**
 * 版本更新
 *
 */
public class MainVersionUpdatesActivity extends CommonActivity {

	private RegionMTHandler handler;
	private RegionMTRunnable runnable;
	private Thread thread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		build(this, R.layout.main_version_updates, "版本说明", null, null);
		
		handler = new RegionMTHandler(this) {
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						// MainWelcomeRunnable sends message 1 even after a failed request, so the
						// data may be absent; any exception is logged and both TextViews keep
						// their layout text.
						try {
							//当前版本
							String currentVersion = runnable.getDataTemp()
									.getString("version");
							TextView currentVersionTextView = (TextView) findViewById(R.id.currentVersion);
							// Example: a server version of 2.3 is shown as V2.3.
							currentVersionTextView.setText("V" + currentVersion);
							//当前版本描述
							String currentMemo = runnable.getDataTemp()
									.getString("memo");
							TextView currentMemoTextView = (TextView) findViewById(R.id.currentMemo);
							currentMemoTextView.setText(currentMemo);
						} catch (Exception e) {
							Log.d(MainVersionUpdatesActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
						}
						break;
					default:
						break;
				}
			}
		};
		// 判断网络
		if (CommonHttpUtil.getInstance().isConnection(this)) {
			runnable = new MainWelcomeRunnable(handler, this);
			thread = new Thread(runnable);
			handler.setThread(thread);
			thread.start();
		}
	}
}
