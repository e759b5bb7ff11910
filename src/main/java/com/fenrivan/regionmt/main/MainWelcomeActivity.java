/*
 * Splash screen: registers with ExitManageUitl, starts the push service with the api_key meta
 * value and, when online, fetches the server's current version on a background thread. Message 1
 * stores that version in Account's params and sets an update flag when it differs from the local
 * version property. A separate thread sleeps 2.5 s, then sends message 2, which opens
 * MainMenuActivity and finishes this screen.
 */
package com.fenrivan.regionmt.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.baidu.android.pushservice.PushManager;
import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

/**
 * 欢迎页面
 */
public class MainWelcomeActivity extends Activity {

	private RegionMTHandler handler;
	private RegionMTRunnable runnable;
	private Thread thread;
	private Thread deLayThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, because Android rejects it once
		// content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_welcome);

		ExitManageUitl.getInstance().addActivity(this);
		
		// 开启百度推送时的key
		PushManager.startWork(getApplicationContext(), 0, 
				CommonUtil.getInstance().getMetaValueForPushMessage(this, "api_key"));

		handler = new RegionMTHandler(this) {
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						try {
							String version = CommonUtil.getInstance().getProperties("version");
							String currentVersion = runnable.getDataTemp().getString("version");
							//缓存当前的版本号
							Account.getInstance().getParams().put("currentVersion", currentVersion);
							// Example: local 1.0 and server 1.1 set updateFlag to 1; equal
							// versions leave the flag as it was, and a null local version makes
							// equals throw into the catch.
							if (currentVersion != null && !version.equals(currentVersion)) {
								//需要更新
								Account.getInstance().getParams().put("updateFlag", "1");
							}
						} catch (Exception e) {
							Log.d(MainWelcomeActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
						}
						break;
					case 2:
						// Reached through the handler, so the menu activity starts on the UI
						// thread rather than on the delay thread.
						startActivity(new Intent(MainWelcomeActivity.this, MainMenuActivity.class));
						finish();
						handler.removeCallbacks(deLayThread);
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
		deLayThread = new Thread(runnableDelay);
		deLayThread.start();
	}
	/**
	 * 延时打开首页的线程
	 */
	Runnable runnableDelay = new Runnable() {
		
		@Override
		public void run() {
			try {
				// The thread sleeps itself instead of posting a delayed message, so
				// removeCallbacks later does not stop it; onDestroy interrupts the sleep.
				Thread.sleep(2500);
				handler.obtainMessage(2).sendToTarget();
			} catch (Exception e) {
				Log.d(MainWelcomeActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen left or recreated within the delay opens no main menu: the sleep ends here.
		deLayThread.interrupt();
		ExitManageUitl.getInstance().remove(this);
	}
}
