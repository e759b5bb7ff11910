/*
 * Shows a two-page report screen. onCreate sets a custom title and builds a handler, then
 * check_login starts CheckRunnable on a background thread. When the handler receives message 1, it
 * reads the runnable's "data" array. An empty list or any exception shows a toast and attaches
 * only the page listener. A non-empty list stores the first entry's id as the patient id and
 * builds the two CheckFragment pages, with index 0 and index 1. The buttons and the page listener
 * map a page index onto one four-entry image array, so the pressed image follows the current page.
 */
package com.fenrivan.regionmt.check;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CheckActivity extends FragmentActivity {
	private ViewPager viewPager;
	/** 当前窗口视图集合 */
	private ArrayList<Fragment> fragmentList;
	/** 检查报告体检报告按钮 */
	private Button testReportBtn, inspectionBtn;
	/** 按钮图片数组 */
	private int[] images;
	private RegionMTRunnable runnable;
	private Thread thread;
	private RegionMTHandler handler;
	List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.check_main);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.common_title);
		((TextView) this.findViewById(R.id.title)).setText("健康检查");
		handler = new RegionMTHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					try {
						JSONArray jsonArray = runnable.getDataTemp()
								.getJSONArray("data");
						lists = CommonUtil.getInstance().jSONArrayToList(
								jsonArray);
						if (lists.size() < 1) {
							// No adapter is set in this branch, so the pager stays empty and only
							// the button images can change.
							viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
							Toast.makeText(CheckActivity.this, "没有您的报告信息！",
									Toast.LENGTH_SHORT).show();
						} else {
							// The string "null" becomes "", e.g. {"id":"null"} stores an empty
							// patient id. A missing id throws here and falls into the catch, which
							// shows the same toast.
							Account.getInstance().setPatientId(
									"null".equals(lists.get(0).get("id")
											.toString()) ? "" : lists.get(0)
											.get("id").toString());
							initFragment();
						}
					} catch (Exception e) {
						viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
						Toast.makeText(CheckActivity.this, "没有您的报告信息！",
								Toast.LENGTH_SHORT).show();
						Log.d(CheckActivity.class.getName(), e
								.getLocalizedMessage() == null ? "unknown exception"
								: e.getLocalizedMessage());
					}
					break;
				}
			}
		};
		// 初始化界面
		check_login();
		ExitManageUitl.getInstance().addActivity(this);
	}

	private void check_login() {
		// 初始化标题
		initTitle();
		// The handler must already exist, which is why onCreate builds it before calling
		// check_login. It is given the thread before start().
		runnable = new CheckRunnable(handler, this);
		thread = new Thread(runnable);
		handler.setThread(thread);
		thread.start();
	}

	/**
	 * 导航按钮
	 */
	private void initTitle() {
		testReportBtn = (Button) findViewById(R.id.check_inspect_btn);
		inspectionBtn = (Button) findViewById(R.id.check_check_btn);
		// Entries 0 and 1 are the normal and pressed images of the first button; entries 2 and 3
		// are those of the second button.
		images = new int[4];
		images[0] = R.drawable.check_inspect_btn;
		images[1] = R.drawable.check_inspect_btn_press;
		images[2] = R.drawable.check_check_btn;
		images[3] = R.drawable.check_check_btn_press;
		TableLayout backButton = (TableLayout) this.findViewById(R.id.back);
		CommonUtil.getInstance().returnUp(this, backButton);
		LayoutInflater mInflater = LayoutInflater
				.from(getApplicationContext());
		CommonUtil.getInstance().showBottomMenu(mInflater, this);

		testReportBtn.setOnClickListener(new onClick(0));
		inspectionBtn.setOnClickListener(new onClick(1));

		viewPager = (ViewPager) findViewById(R.id.health_remind_viewpager);
		// Runs before any adapter is attached; initFragment sets page 0 again once the pages
		// exist.
		viewPager.setCurrentItem(0);
	}

	/**
	 * 初始化视图状态
	 */
	private void initFragment() {
		// Each call builds a new list and adapter, replacing any earlier ones on the pager.
		fragmentList = new ArrayList<Fragment>();
		Fragment checkFragMent = CheckFragment.instance(this, 0);
		Fragment inspectionFragment = CheckFragment.instance(this, 1);
		fragmentList.add(checkFragMent);
		fragmentList.add(inspectionFragment);
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	protected void onDestroy() {
		super.onDestroy();
		ExitManageUitl.getInstance().remove(this);
	}

	/**
	 * 页面切换
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Page 0 gives the first button images[1] (pressed) and the second images[2] (normal);
			// page 1 gives images[0] and images[3].
			testReportBtn.setBackgroundResource(images[-1 * arg0 + 1]);
			inspectionBtn.setBackgroundResource(images[arg0 + 2]);
			viewPager.setCurrentItem(arg0);
		}
	}

	/**
	 * 页面切换
	 * 
	 */
	public class onClick implements View.OnClickListener {
		private int index = 0;

		public onClick(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// ViewPager calls onPageSelected when the item actually changes and a listener is
			// attached, so the same images may be set twice.
			viewPager.setCurrentItem(index);
			testReportBtn.setBackgroundResource(images[-1 * index + 1]);
			inspectionBtn.setBackgroundResource(images[index + 2]);
		}

	}
}
