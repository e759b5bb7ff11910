/*
 * Lets the user pick a self-test type, enter a numeric result and save it through a background
 * request. Choosing a spinner item sets the unit label; pressing save checks the text, and
 * putParams copies type, unit, formatted value and current time into the shared Account params
 * map, which HealthAddRunnable reads on its own thread. The runnable keeps the parsed reply and
 * posts message 1 to the handler, which checks the reply's state field and clears the input on
 * success. The handler field is assigned after the click listener is set, but it is only read once
 * the button is clicked.
 */
package com.fenrivan.regionmt.healthTestBySelf;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 添加自测结果
 */
public class HealthAddActivity extends CommonActivity {

	/**
	 * Rows parsed from the last save reply; only the first row's state is read.
	 */
	private List<Map<String, Object>> dataList;	// 数据列表
	private RegionMTHandler handler;				// 处理器
	/**
	 * Runnable of the most recent save; the handler reads its reply through getDataTemp, and each
	 * new click replaces it.
	 */
	private RegionMTRunnable runnable;			// 运行类
	private Thread thread;						// 线程

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		build(HealthAddActivity.this, R.layout.healthtest_add, "添加自测结果", null, null);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 监听保存按钮事件
		Button healthtest_add_submit = (Button) findViewById(R.id.healthtest_add_submit);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				EditText healthtest_add_result = (EditText) findViewById(R.id.healthtest_add_result);
				String value = healthtest_add_result.getText().toString();
				// 判断输入是否有效
				if (value!=null && !value.equals("")) {
					// The pattern accepts only digits with an optional single decimal part, so
					// signs, exponents and a leading or trailing dot are rejected and
					// Double.valueOf in putParams cannot fail on this input.
					if (value.matches("^[0-9]+(\\.[0-9]+)?$")) {
						// 获取参数
						putParams();
						
						// 保存自测结果
						runnable = new HealthAddRunnable(handler, HealthAddActivity.this);
						// The thread is handed to the handler before it starts.
						thread = new Thread(runnable);
						handler.setThread(thread);
						thread.start();
					} else {
						CommonUtil.getInstance().showMessage("输入格式有误", HealthAddActivity.this);
					}
				} else {
					CommonUtil.getInstance().showMessage("自测结果不能为空", HealthAddActivity.this);
				}
			}
		};
		healthtest_add_submit.setOnClickListener(onClickListener);
		
		changeSpinner();
		
		handler = new RegionMTHandler(HealthAddActivity.this) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				
				// 保存自测结果
				case 1:
					try {
						// Any parse failure or an empty row list lands in the catch and is only
						// logged, so in that case the user sees no message at all.
						dataList = CommonUtil.getInstance().jsonObjectToList(runnable.getDataTemp());
						Object state = dataList.get(0).get("state");
						// Comparing with "1".equals means a missing state, or a state that is not
						// the string "1" (for example the number 1), counts as failure instead of
						// throwing.
						if ("1".equals(state)) {
							EditText healthtest_add_result = (EditText) findViewById(R.id.healthtest_add_result);
							healthtest_add_result.setText("");
							CommonUtil.getInstance().showMessage("保存成功", HealthAddActivity.this);
						} else {
							CommonUtil.getInstance().showMessage("保存失败", HealthAddActivity.this);
						}
					} catch (Exception e) {
						Log.d(HealthAddActivity.class.getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 创建自测下拉框列表
	 */
	private void changeSpinner() {
		final Spinner healthtest_add_spinner = (Spinner) findViewById(R.id.healthtest_add_spinner);
		AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String spinnerStr = healthtest_add_spinner.getSelectedItem().toString();
				TextView healthtest_add_unit = (TextView) findViewById(R.id.healthtest_add_unit);
				// Item text is matched literally; any other item leaves the previous unit text in
				// place.
				if (spinnerStr.equals("血糖")) {
					healthtest_add_unit.setText("mmol/L");
				} else if (spinnerStr.equals("体温")) {
					healthtest_add_unit.setText("℃");
				} else if (spinnerStr.equals("身高")) {
					healthtest_add_unit.setText("cm");
				} else if (spinnerStr.equals("体重")) {
					healthtest_add_unit.setText("kg");
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {}

		};
		healthtest_add_spinner.setOnItemSelectedListener(onItemSelectedListener);
	}

	/**
	 * 获取参数
	 */
	@SuppressLint("SimpleDateFormat")
	private void putParams() {
		Spinner healthtest_add_spinner = (Spinner) findViewById(R.id.healthtest_add_spinner);
		Account.getInstance().getParams().put("type", healthtest_add_spinner.getSelectedItem().toString());
		
		TextView healthtest_add_unit = (TextView) findViewById(R.id.healthtest_add_unit);
		Account.getInstance().getParams().put("unit", healthtest_add_unit.getText().toString());
		
		EditText healthtest_add_result = (EditText) findViewById(R.id.healthtest_add_result);
		String value = healthtest_add_result.getText().toString();
		// The value is reformatted to two decimals before saving: "3.456" becomes 3.456 and then
		// "3.46", and "5" becomes "5.00".
		Double valueDouble = Double.valueOf(value);
		DecimalFormat df = new DecimalFormat("0.00");
		Account.getInstance().getParams().put("value", df.format(valueDouble));
		
		// 日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Time is the device's local time at the moment of saving, to the second.
		Account.getInstance().getParams().put("time", sdf.format(new Date()));
	}

}
