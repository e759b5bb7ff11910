/*
 * Opens the hospital map screen, titled with an organization name passed through the shared
 * Account params map. Tapping the floor entry opens the in-hospital navigation screen.
 */
package com.fenrivan.regionmt.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.personalcenter.Account;

/**
 * 就医导航：医院地图，楼层入口进入院内导航
 */
public class NavigationGpsActivity extends CommonActivity {
	// 创建Activity时，调用此方法
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 地图控件由布局创建，先初始化地图SDK
		SDKInitializer.initialize(getApplicationContext());
		// 医院列表、预约记录等的导航链接把医院名放在 "orgName"；读时即取出，首页进入时没有则显示“就医导航”
		String orgName = Account.getInstance().getParams().remove("orgName");
		// An empty name is treated like a missing one and gives the default title.
		build(this, R.layout.navigation_gps_activity,
				orgName == null || "".equals(orgName) ? "就医导航" : orgName, null, null);

		View floorView = findViewById(R.id.floor_view);
		floorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 连接医院导航界面
				Intent intent = new Intent(NavigationGpsActivity.this,
						NavigationHospitalActivity.class);
				// Starts the screen with no extras, so the hospital name is not forwarded from
				// here.
				startActivity(intent);
			}
		});
	}
}
