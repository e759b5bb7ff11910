/*
 * Finds six WheelView instances by fixed ids in the given view, fills them with
 * NumericWheelAdapter ranges, and keeps the day range in step with the chosen year and month. Set
 * screenheight, then call initDateTimePicker once; getTime turns the wheels' indexes back into
 * text. Modes other than 1 and 3 show every wheel and return both date and time.
 */
package com.fenrivan.regionmt.toolswheel;

import android.view.View;

import com.fenrivan.regionmt.R;

import java.util.Calendar;

/**
 * 时间选择控件：在给定的界面中组装年、月、日、时、分、秒滚轮。
 * mode 0 为 yyyy-MM-dd HH:mm:ss，mode 1 为 yyyy-MM-dd，mode 3 为 HH:mm:ss，
 * getTime 按同样的格式返回选中的时间
 */
public class WheelMain {
	/**
	 * Year wheel index 0 is 1900, giving 2100 - 1900 + 1 = 201 items.
	 */
	private static final int START_YEAR = 1900, END_YEAR = 2100;

	private int mode;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins, wv_secs;
	/** 屏幕高度，用来决定滚轮字体大小 */
	public int screenheight;

	public WheelMain(View view, int mode) {
		this.mode = mode;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		wv_secs = (WheelView) view.findViewById(R.id.sec);
	}

	/**
	 * 设置各滚轮的初始值，month 从 0 开始
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute, int second) {
		// Integer division first: a height of 1920 gives 19 * 3 = 57, and an unset screenheight of
		// 0 falls back to 12.
		int textSize = Math.max(screenheight / 100 * 3, 12);

		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d"));
		wv_year.setLabel("年");
		// The year is clamped before becoming an index, e.g. 2024 gives 124 and 1850 gives 0.
		wv_year.setCurrentItem(Math.min(Math.max(year, START_YEAR), END_YEAR) - START_YEAR);

		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// A 0-based month is already the wheel index, and index 0 shows "01". Because the wheel is
		// cyclic, 12 wraps to 0.
		wv_month.setCurrentItem(month);

		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// Must follow the year and month setup, because it reads both. It must also precede the
		// day's setCurrentItem, which is ignored while the wheel has no adapter.
		updateDays();
		// Day 1 is index 0. Because the day wheel is cyclic, day 0 wraps to the month's last day.
		wv_day.setCurrentItem(day - 1);

		wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(hour);

		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setLabel("分");
		wv_mins.setCurrentItem(minute);

		wv_secs.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_secs.setCyclic(true);
		wv_secs.setLabel("秒");
		wv_secs.setCurrentItem(second);

		// 年、月改变时，日的范围随该月天数变化
		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Added after the initial values, so the setup itself does not trigger updateDays. Later
		// drags, flings and taps on year or month do.
		wv_year.addChangingListener(dayUpdater);
		wv_month.addChangingListener(dayUpdater);

		WheelView[] wheels = { wv_year, wv_month, wv_day, wv_hours, wv_mins, wv_secs };
		for (int i = 0; i < wheels.length; i++) {
			wheels[i].setTextSize(textSize);
			boolean dateWheel = i < 3;
			// The first three wheels are the date. Mode 1 shows only those, and mode 3 shows only
			// the last three.
			boolean shown = mode == 1 ? dateWheel : (mode == 3 ? !dateWheel : true);
			wheels[i].setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() drops the current time fields, so the date is exactly the first of that month.
		// The wheel index is used directly as Calendar's 0-based month.
		calendar.set(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 超出新月份天数的日由 setAdapter 改为该月最后一天
		wv_day.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
	}

	/**
	 * 按 mode 的格式返回选中的时间
	 */
	public String getTime() {
		// Example: indexes 124, 1 and 28 give 2024-02-29.
		String date = String.format("%04d-%02d-%02d", wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
		String time = String.format("%02d:%02d:%02d", wv_hours.getCurrentItem(),
				wv_mins.getCurrentItem(), wv_secs.getCurrentItem());
		if (mode == 1) {
			return date;
		} else if (mode == 3) {
			return time;
		}
		return date + " " + time;
	}

	/**
	 * 数字滚轮的数据
	 */
	private static class NumericWheelAdapter implements WheelAdapter {
		private int minValue, maxValue;
		private String format;

		NumericWheelAdapter(int minValue, int maxValue, String format) {
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.format = format;
		}

		public int getItemsCount() {
			// Example: 1 to 12 gives 12 items, and 0 to 59 gives 60.
			return maxValue - minValue + 1;
		}

		public String getItem(int index) {
			return String.format(format, minValue + index);
		}

		public int getMaximumLength() {
			// At least 2 digits: 2100 gives 4, and 12 or 59 give 2. onMeasure uses this to size
			// the width.
			return Math.max(String.valueOf(maxValue).length(), 2);
		}
	}
}
