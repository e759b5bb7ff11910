/*
 * Holds one lazily created instance whose fixed pool of three threads runs the Runnables it is
 * given.
 */
package com.fenrivan.regionmt.check;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManage {
	private static ThreadManage tm = null;
	private int THREAD_SIZE = 3;
	ExecutorService es;

	public ThreadManage() {
		if (null == es) {
			es = Executors.newFixedThreadPool(THREAD_SIZE);
		}
	}

	public static ThreadManage getInstance() {
		if (null == tm) {
			tm = new ThreadManage();
		}
		return tm;
	}

	public void execRunnable(Runnable r) {
		es.execute(r);
	}

	public void stop() {
		// After shutdown the pool takes no new tasks, and execRunnable is rejected.
		es.shutdown();
	}
}
