/*
 * Contract that supplies a wheel with its item count, item text and maximum length.
 */
package com.fenrivan.regionmt.toolswheel;

/**
 * 适配接口
 */
public interface WheelAdapter {
	int getItemsCount();
	
	String getItem(int index);
	
	int getMaximumLength();
}
