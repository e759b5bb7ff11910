// Stand-in for the Baidu push SDK's PushManager: keeps only whether push has been started.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	private static boolean started = false;

	/**
	 * Ignores its arguments, while the Baidu SDK uses apiKey to bind with its push service.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		started = true;
	}

	public static void stopWork(Context context) {
		started = false;
	}

	public static boolean isStarted() {
		return started;
	}
}
