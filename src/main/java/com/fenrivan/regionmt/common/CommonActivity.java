/*
 * Base activity that gives each screen the shared custom title bar, back button and bottom pop-up
 * menu, and registers it with ExitManageUitl for app-wide exit. Subclasses call build from
 * onCreate with their layout, and onDestroy unregisters the activity, so the exit list holds only
 * screens not yet destroyed.
 */
package com.fenrivan.regionmt.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;

public class CommonActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void build(final Activity myActivity,int layout,
			String title, View.OnClickListener onClickListener, Class toClass) {
		// Window features must be requested before setContentView or the platform throws, so this
		// order is fixed.
		myActivity.getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		myActivity.setContentView(layout);
		myActivity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.common_title);
		TextView textView = (TextView) findViewById(R.id.title);// 标题-----按钮
		textView.setText(title);
		TableLayout back = (TableLayout) findViewById(R.id.back);// 头部返回按钮
		// With neither argument, Back finishes the screen; when both are given, the target class
		// wins over the listener.
		if (onClickListener == null && toClass == null) {
			CommonUtil.getInstance().returnUp(myActivity, back);
		}else if (toClass != null) {
			CommonUtil.getInstance().returnUp(myActivity, toClass, back);
		}else if (onClickListener != null) {
			back.setOnClickListener(onClickListener);
		}
		// 菜单
		LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
		CommonUtil.getInstance().showBottomMenu(mInflater, myActivity);
		//把本activity放入到自定义List中
		ExitManageUitl.getInstance().addActivity(myActivity);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitManageUitl.getInstance().remove(this);
	}
}
