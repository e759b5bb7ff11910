/*
 * First screen of the navigation flow: after building the titled layout, a tap on the hospital
 * image opens the floor list screen.
 */
package com.fenrivan.regionmt.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;

/**
 * 医院列表界面
 * 
 */
public class NavigationHospitalActivity extends CommonActivity{
	// 创建Activity时，调用此方法
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 创建标题
		build(this, R.layout.navigation_hospital_activity, "就诊导航", null, null);

		// The image itself acts as the button, so the layout must contain hospital_view or the
		// listener call below fails.
		ImageView mageView = (ImageView) findViewById(R.id.hospital_view);
		mageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 连接楼层列表界面
				Intent intent = new Intent(NavigationHospitalActivity.this,
						NavigationFloorActivity.class);
				// 打开一个新Activity
				startActivity(intent);
			}
		});

	}
}
