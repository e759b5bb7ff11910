/*
 * Reads the display height in pixels once, in the constructor, from the activity's default
 * display. Later size changes are not picked up.
 */
package com.fenrivan.regionmt.toolswheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕信息：时间选择控件按屏幕高度决定字体大小
 */
public class ScreenInfo {
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public int getHeight() {
		return height;
	}
}
