/*
 * Callback contract reporting a wheel's old and new values whenever it changes.
 */
package com.fenrivan.regionmt.toolswheel;

/**
 * 滚轮改变监听器
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
