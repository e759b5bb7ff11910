/*
 * Shows a date/time wheel picker in a centered popup and writes the chosen value back into a
 * button. selectTime seeds the picker either from the current clock or by parsing the button's
 * existing text at fixed character positions. It then builds the popup through
 * setPopupWindowDialog, shows it, and binds the confirm and cancel buttons in bottomBtn. The date
 * and time fields, the inflated view, the popup and the WheelMain are instance state replaced on
 * each call, and the click handlers read that state when pressed.
 */
package com.fenrivan.regionmt.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.toolswheel.ScreenInfo;
import com.fenrivan.regionmt.toolswheel.WheelMain;

import java.util.Calendar;

public class DateView {
	private static DateView commonDate = null;
	int year,month,day,hour,min,sec;
	private PopupWindow mPopupWindowDialog;
	View view;
	private Button determine;
	private Button cacel;
	WheelMain wheelMain;
	
	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static DateView getInstance() {
		if(commonDate == null) {
			commonDate = new DateView();
		}
		return commonDate;
	}
	
	//时间选择控件
	LayoutInflater inflater;
	/**
	 * Each call inflates a new layout and popup, so setPopupWindowDialog must run before
	 * bottomBtn, which uses the buttons it looks up.
	 */
	public void selectTime(final Activity myActivity,final Button dateButton,int mode) {
		//获取当前系统时间内容
		Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);
        sec=calendar.get(Calendar.SECOND);
		inflater = (LayoutInflater) myActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.common_cal, null);
		setPopupWindowDialog();
		ScreenInfo screenInfo = new ScreenInfo(myActivity);
		wheelMain = new WheelMain(view,mode);
		wheelMain.screenheight = screenInfo.getHeight();
        // An empty button means there is no prior choice, so the picker starts at the current
        // system time.
        if("".equals(dateButton.getText().toString())) {
    		wheelMain.initDateTimePicker(year, month, day,hour,min,sec);
        } else {
        	//注意 月份从0开始
        	switch (mode) {
    		case 0:
    			// Mode 0 expects text shaped like yyyy-MM-dd HH:mm:ss and reads digits at offsets
    			// 0-3, 5-6, 8-9, 11-12, 14-15 and 17-18; shorter text throws
    			// StringIndexOutOfBoundsException.
    			year = Integer.parseInt(dateButton.getText().toString().substring(0, 4)); //设置要显示的年月
    			// Calendar months are zero-based, so a month field of 07 becomes 6.
    			month = Integer.parseInt(dateButton.getText().toString().substring(5, 7)) - 1;
    			day = Integer.parseInt(dateButton.getText().toString().substring(8, 10)); //设置要显示的时间)
    			hour = Integer.parseInt(dateButton.getText().toString().substring(11, 13));
    			min = Integer.parseInt(dateButton.getText().toString().substring(14, 16));
    			sec = Integer.parseInt(dateButton.getText().toString().substring(17, 19));
    			wheelMain.initDateTimePicker(year, month, day,hour,min,sec); 
    			break;
    		case 1:
    			year = Integer.parseInt(dateButton.getText().toString().substring(0, 4)); //设置要显示的年月
    			month = Integer.parseInt(dateButton.getText().toString().substring(5, 7)) - 1;
    			day = Integer.parseInt(dateButton.getText().toString().substring(8, 10)); //设置要显示的时间)
    			// Only the date is parsed here; hour, minute and second keep the current clock
    			// values.
    			wheelMain.initDateTimePicker(year, month, day,hour,min,sec); 
				break;
    		case 3:
    			// Mode 3 reads HH:mm:ss from offsets 0, 3 and 6, while the date keeps today's
    			// values.
    			hour = Integer.parseInt(dateButton.getText().toString().substring(0, 2));
    			min = Integer.parseInt(dateButton.getText().toString().substring(3, 5));
    			sec = Integer.parseInt(dateButton.getText().toString().substring(6, 8));
    			wheelMain.initDateTimePicker(year, month, day,hour,min,sec); 
				break;
    		default:
    			break;
    		}
        }
		
		if (mPopupWindowDialog != null) {
			mPopupWindowDialog.showAtLocation(view,Gravity.CENTER, 0, 0);
		}
		
		bottomBtn(dateButton);
	}
	
	/**
	 * 设置popupWindow属性
	 */
	protected void setPopupWindowDialog() {
		determine = (Button) view
				.findViewById(R.id.textview_dialog_album);
		cacel = (Button) view.findViewById(R.id.textview_dialog_cancel);
		mPopupWindowDialog = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindowDialog.setFocusable(true);
		mPopupWindowDialog.update();
		// An empty background drawable is paired with outside-touchable so that a touch outside
		// the popup dismisses it.
		mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(
				(Resources) null, (Bitmap) null));
		mPopupWindowDialog.setOutsideTouchable(true);
	}
	

	/**
	 * 底部button点击事件监听
	 */
	protected void bottomBtn(final Button dateButton) {
		// 点击确定事件
		determine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text written here is what the next selectTime call parses, so it must match
				// the fixed layout that call expects for the mode.
				dateButton.setText(wheelMain.getTime());
				if (mPopupWindowDialog != null
						&& mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
		// 点击取消事件
		cacel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindowDialog != null
						&& mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
	}
}
