package com.fenrivan.regionmt.toolswheel;

/**
 * 滚轮滚动监听器
 */
public interface OnWheelScrollListener {
	/**
	 * 开始滚动
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动完成
	 */
	void onScrollingFinished(WheelView wheel);
}
