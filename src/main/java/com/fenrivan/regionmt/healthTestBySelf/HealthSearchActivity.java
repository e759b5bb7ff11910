/*
 * Lets the user pick a record type and a start and end time, stores them in the shared Account
 * params, and opens the list, graph or add screen. The two search buttons run the same steps. Both
 * account checks must pass, then the spinner choice is stored as type and unit and the button
 * texts as startTime and endTime. Only after that is the range checked. The opened screens and
 * their runnables read these params, so they must be written before startActivity.
 */
package com.fenrivan.regionmt.healthTestBySelf;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.view.DateView;

import java.text.SimpleDateFormat;

/**
 * 健康自测查询
 * 
 */
public class HealthSearchActivity extends CommonActivity {

    /**
     * Pattern the button texts must match for the range check. Text in any other shape throws
     * ParseException in the search handlers, which is caught and printed, so no screen opens.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 创建界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.build(this, R.layout.healthtest_search, "健康自测", null, null);
	init();
    }

    /**
     * 初始化
     */
    private void init() {
	// 开始日期选择
	final Button healthtest_search_dateStart = (Button) findViewById(R.id.healthtest_search_dateStart);
	View.OnClickListener startListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Whatever text this button shows is what the search handlers store as startTime.
		DateView.getInstance().selectTime(HealthSearchActivity.this, healthtest_search_dateStart, 0);
	    }
	};
	healthtest_search_dateStart.setOnClickListener(startListener);

	// 结束日期选择
	final Button healthtest_search_dateEnd = (Button) findViewById(R.id.healthtest_search_dateEnd);
	View.OnClickListener endListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Same as the start button; this button's text becomes endTime.
		DateView.getInstance().selectTime(HealthSearchActivity.this, healthtest_search_dateEnd, 0);
	    }
	};
	healthtest_search_dateEnd.setOnClickListener(endListener);

	// 查询
	Button healthtest_search = (Button) findViewById(R.id.healthtest_search);
	View.OnClickListener healthtest_search_listener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Both checks must return true; if either fails, the click stores nothing and opens
		// nothing.
		if (CommonUtil.getInstance().isLogin(HealthSearchActivity.this)) {
		    if (CommonUtil.getInstance().isComplete(HealthSearchActivity.this)) {
			// 查询指标类型
			Spinner healthtest_search_spinner = (Spinner) findViewById(R.id.healthtest_search_spinner);
			// The spinner text is stored as-is. It is later used as a URL segment and as part of
			// the list title.
			Account.getInstance().getParams().put("type", healthtest_search_spinner.getSelectedItem().toString());
			// Four types map to a unit; for example 体重 gives kg, so the list title reads 体重kg. Any
			// other item leaves whatever unit an earlier search stored in the shared params.
			if (healthtest_search_spinner.getSelectedItem().toString().equals("血糖")) {
			    Account.getInstance().getParams().put("unit", "mmol/L");
			} else if (healthtest_search_spinner.getSelectedItem().toString().equals("体温")) {
			    Account.getInstance().getParams().put("unit", "℃");
			} else if (healthtest_search_spinner.getSelectedItem().toString().equals("身高")) {
			    Account.getInstance().getParams().put("unit", "cm");
			} else if (healthtest_search_spinner.getSelectedItem().toString().equals("体重")) {
			    Account.getInstance().getParams().put("unit", "kg");
			}
			// 开始日期
			Button healthtest_search_dateStart = (Button) findViewById(R.id.healthtest_search_dateStart);
			String startTime = healthtest_search_dateStart.getText().toString();
			// Params are written before validation, so a rejected range still leaves these values
			// in the shared map.
			Account.getInstance().getParams().put("startTime", startTime);
			// 结束日期
			Button healthtest_search_dateEnd = (Button) findViewById(R.id.healthtest_search_dateEnd);
			String endTime = healthtest_search_dateEnd.getText().toString();
			Account.getInstance().getParams().put("endTime", endTime);
			try {
			    // If either time is empty, the range check is skipped and the list opens at once.
			    // The runnable then replaces only the empty side with all.
			    if (startTime == null || startTime.equals("") || endTime == null || endTime.equals("")) {
				// 开始日期或结束日期为空
				startActivity(new Intent(HealthSearchActivity.this, HealthTestActivity.class));
			    } else {
				long startTimeLong = sdf.parse(startTime).getTime();
				long endTimeLong = sdf.parse(endTime).getTime();
				// Only a strictly later start is rejected; equal start and end times pass and open
				// the list.
				if (startTimeLong > endTimeLong) {
				    // 开始日期晚于结束日期，非法
				    CommonUtil.getInstance().showMessage("起始时间必须早于终止时间", HealthSearchActivity.this);
				} else {
				    startActivity(new Intent(HealthSearchActivity.this, HealthTestActivity.class));
				}
			    }
			} catch (Exception e) {
			    // Reached when a non-empty text does not parse with sdf; the stack trace is
			    // printed and the user sees no message.
			    e.printStackTrace();
			}
		    }
		}
	    }
	};
	healthtest_search.setOnClickListener(healthtest_search_listener);

	// 图形(查询)
	Button healthtest_search_graph = (Button) findViewById(R.id.healthtest_search_graph);
	// This listener repeats the search steps exactly and differs only in opening
	// HealthGraphActivity. A change to the validation or the unit table has to be made in both
	// listeners.
	View.OnClickListener healthtest_search_graph_listener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (CommonUtil.getInstance().isLogin(HealthSearchActivity.this)) {
		    if (CommonUtil.getInstance().isComplete(HealthSearchActivity.this)) {
			// 查询指标类型
			Spinner healthtest_search_spinner = (Spinner) findViewById(R.id.healthtest_search_spinner);
			Account.getInstance().getParams().put("type", healthtest_search_spinner.getSelectedItem().toString());
			if (healthtest_search_spinner.getSelectedItem().toString().equals("血糖")) {
			    Account.getInstance().getParams().put("unit", "mmol/L");
			} else if (healthtest_search_spinner.getSelectedItem().toString().equals("体温")) {
			    Account.getInstance().getParams().put("unit", "℃");
			} else if (healthtest_search_spinner.getSelectedItem().toString().equals("身高")) {
			    Account.getInstance().getParams().put("unit", "cm");
			} else if (healthtest_search_spinner.getSelectedItem().toString().equals("体重")) {
			    Account.getInstance().getParams().put("unit", "kg");
			}
			// 开始日期
			Button healthtest_search_dateStart = (Button) findViewById(R.id.healthtest_search_dateStart);
			String startTime = healthtest_search_dateStart.getText().toString();
			Account.getInstance().getParams().put("startTime", startTime);
			// 结束日期
			Button healthtest_search_dateEnd = (Button) findViewById(R.id.healthtest_search_dateEnd);
			String endTime = healthtest_search_dateEnd.getText().toString();
			Account.getInstance().getParams().put("endTime", endTime);
			try {
			    if (startTime == null || startTime.equals("") || endTime == null || endTime.equals("")) {
				// 开始日期或结束日期为空
				startActivity(new Intent(HealthSearchActivity.this, HealthGraphActivity.class));
			    } else {
				long startTimeLong = sdf.parse(startTime).getTime();
				long endTimeLong = sdf.parse(endTime).getTime();
				if (startTimeLong > endTimeLong) {
				    // 开始日期晚于结束日期，非法
				    CommonUtil.getInstance().showMessage("起始时间必须早于终止时间", HealthSearchActivity.this);
				} else {
				    startActivity(new Intent(HealthSearchActivity.this, HealthGraphActivity.class));
				}
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			}
		    }
		}
	    }
	};
	healthtest_search_graph.setOnClickListener(healthtest_search_graph_listener);

	// 添加
	Button healthtest_add = (Button) findViewById(R.id.healthtest_add);
	View.OnClickListener healthtest_add_listener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (CommonUtil.getInstance().isLogin(HealthSearchActivity.this)) {
		    if (CommonUtil.getInstance().isComplete(HealthSearchActivity.this)) {
			// Adding needs only the two account checks; no type or time params are written for it.
			startActivity(new Intent(HealthSearchActivity.this, HealthAddActivity.class));
		    }
		}
	    }
	};
	healthtest_add.setOnClickListener(healthtest_add_listener);
    }
}
