/*
 * Floor detail screen that builds its titled layout and opens the queue screen when the
 * start-queue button is pressed. It reads nothing from the intent that launched it.
 */
package com.fenrivan.regionmt.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.queuing.QueueActivity;

/**
 * 楼层信息界面
 * 
 */
public class NavigationFloorDetailActivity extends CommonActivity {
	// 创建Activity时，调用此方法
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 创建标题
		build(this, R.layout.navigation_floor_detail_activity, "就诊导航", null, null);
		// build must already have set the content view, otherwise this lookup returns null and
		// setting the listener fails.
		Button queuing_btn = (Button) findViewById(R.id.beginQueue);
		queuing_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NavigationFloorDetailActivity.this,
						QueueActivity.class);
				startActivity(intent);
			}
		});
	}

}
