/*
 * Shows a form for creating or editing a medication reminder, prefilled with the current date and
 * time and, when extras are passed in, with the values of the reminder being edited. On save, the
 * form values go into the shared Account params map, and a Medication_ReminderNewRunnable is
 * started on a new thread. That runnable reads the map, posts it and, if the network check passes,
 * sends message 1 to the handler registered here. The handler then shows either a dialog that
 * returns to Medication_ReminderMainActivity or the server's returnDesc as a message. getedit_data
 * must run before save_data so the map and the name fields hold the current input.
 */
package com.fenrivan.regionmt.medicationReminder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.view.DateView;
import com.fenrivan.regionmt.view.DialogView;
import com.fenrivan.regionmt.view.SpinnerView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class Medication_ReminderNewActivity extends CommonActivity {
	private Medication_ReminderNewRunnable medication_remindernewrunnable;
	private Thread medication_remindernewthread;
	private RegionMTHandler handler;
	private JSONObject data;
	private Button medica_time, medica_date, medica_cancel, medica_sure;
	private EditText medica_user, medica_name, medica_tips;
	private Spinner medica_repeat;
	/**
	 * Set by initDataByDate from the system clock; mMonth is 1-based (1–12).
	 */
	private int mSec;// 初始化系统时间
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMin;

	/**
	 * Reminder values, filled from the edit extras in init_data and refreshed from the widgets in
	 * getedit_data.
	 */
	String name, drugName, idCard, remindDate, remindRate, remindTime,
			taboo, remindFlag, remindId, startDate, startTime;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		build(this, R.layout.medication_reminder_new, "用药提醒", null, null);
		handler_message();
		// 初始化数据
		init_data();
	}

	/**
	 * 设置编辑数据
	 * 
	 */
	private void set_edit() {
		// Overwrites the date and time that initDataByDate already put on the buttons, so it has
		// to run after that call.
		medica_date.setText(remindDate);
		medica_time.setText(remindTime);
		medica_user.setText(name);
		medica_name.setText(drugName);
		medica_tips.setText(taboo);
	}

	/**
	 * 注册消息处理
	 * 
	 */
	private void handler_message() {
		handler = new RegionMTHandler(this) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:// 任务完成
					try {
						// The runnable sets dataTemp before it sends message 1, so the response is
						// already there when this case runs.
						data = medication_remindernewrunnable.getDataTemp();
						// A returnCode of "1" leads to the confirm dialog; any other code shows
						// returnDesc. A null data object also falls to the else branch, where
						// getString throws, and the exception is only logged by the catch below.
						if (data != null
								&& data.getString("returnCode").equals("1")) {
							DialogView dialogView = new DialogView.Builder(
									Medication_ReminderNewActivity.this)
									.setMessage(data.getString("returnDesc"))
									.setTitle("提示")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

													Intent intent = new Intent();
													intent.setClass(
															Medication_ReminderNewActivity.this,
															Medication_ReminderMainActivity.class);
													startActivity(intent);
													// Activities are matched on their default toString,
													// which begins with the class name. This finishes
													// this form and any older reminder list. The list
													// started just above is created asynchronously, so
													// it is not matched here.
													List<Activity> listTemp = ExitManageUitl
															.getInstance().listTemp;
													for (Activity activity : listTemp) {
														if (activity
																.toString()
																.contains(
																		"Medication_ReminderNewActivity")
																|| activity
																		.toString()
																		.contains(
																				"Medication_ReminderMainActivity")) {
															activity.finish();
														}
													}
												}
											}).create();
							// Without setCancelable(false), back or an outside tap would close the
							// dialog and skip the navigation in the button handler.
							dialogView.setCancelable(false);
							dialogView.show();
						} else {
							CommonUtil.getInstance().showMessage(
									data.getString("returnDesc"),
									Medication_ReminderNewActivity.this);
						}
					} catch (Exception e) {
						Log.d(Medication_ReminderNewActivity.this.getClass()
								.getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void init_data() {
		medica_user = (EditText) findViewById(R.id.medication_username);
		medica_name = (EditText) findViewById(R.id.medication_name);
		medica_tips = (EditText) findViewById(R.id.medication_tips);
		medica_time = (Button) findViewById(R.id.medication_time);
		medica_date = (Button) findViewById(R.id.medication_date);
		medica_sure = (Button) findViewById(R.id.medication_sure);
		medica_cancel = (Button) findViewById(R.id.medication_cancel);
		medica_date.setOnClickListener(onclick);
		medica_time.setOnClickListener(onclick);
		medica_cancel.setOnClickListener(onclick);
		medica_sure.setOnClickListener(onclick);
		// 判断是否是添加还是编辑
		Intent intent = getIntent();
		// 判断是否有值传递进来
		Bundle bundle = intent.getExtras();
		// 初始化新建时的时间
		initDataByDate();
		// Extras mean edit mode. remindId and remindFlag go into the params at once; getedit_data
		// later overwrites remindFlag with "1" and writes remindId again.
		if (bundle != null) {

			name = bundle.getString("name");
			drugName = bundle.getString("drugName");
			idCard = bundle.getString("idCard");

			remindDate = bundle.getString("remindDate");
			remindRate = bundle.getString("remindRate");
			remindTime = bundle.getString("remindTime");
			taboo = bundle.getString("taboo");
			remindFlag = bundle.getString("remindFlag");
			remindId = bundle.getString("remindId");
			Account.getInstance().getParams().put("remindId", remindId);
			Account.getInstance().getParams().put("remindFlag", remindFlag);
			set_edit();
		}

		Resources res = getResources();
		medica_repeat = (Spinner) findViewById(R.id.medication_repeat);
		final String[] arrTheme = res.getStringArray(R.array.medication_repeat);
		SpinnerView.getInstance().getSpinnerView(medica_repeat, arrTheme, this);
		medica_repeat.setOnItemSelectedListener(onItemListener);
		// 编辑时选中提醒原有的重复方式
		if (remindRate != null) {
			// The stored rate is matched against the array text. For example, a rate equal to the
			// third entry selects index 2.
			medica_repeat.setSelection(Arrays.asList(arrTheme).indexOf(remindRate));
		}

	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initDataByDate() {
		// 初始化系统时间
		Calendar cd = Calendar.getInstance(); // 获得系统时间
		cd.setTime(new Date());
		mYear = cd.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January becomes 1 here.
		mMonth = cd.get(Calendar.MONTH) + 1;
		mDay = cd.get(Calendar.DAY_OF_MONTH);
		mHour = cd.get(Calendar.HOUR_OF_DAY);
		mMin = cd.get(Calendar.MINUTE);
		mSec = cd.get(Calendar.SECOND);
		String month = mMonth + "";
		String day = mDay + "";
		String hour = mHour + "";
		String min = mMin + "";
		String sec = mSec + "";
		// Single digits are zero-padded. For example, hour 9, minute 5, second 0 gives "09:05:00".
		if (mMonth < 10) {
			month = "0" + mMonth;
		}
		if (mDay < 10) {
			day = "0" + mDay;
		}
		if (mHour < 10) {
			hour = "0" + mHour;
		}
		if (mMin < 10) {
			min = "0" + mMin;
		}
		if (mSec < 10) {
			sec = "0" + mSec;
		}
		// Gives a yyyy-MM-dd date and an HH:mm:ss time on the two buttons.
		startDate = mYear + "-" + month + "-" + day;
		startTime = hour + ":" + min + ":" + sec;
		medica_date.setText(startDate);
		medica_time.setText(startTime);
	}

	private View.OnClickListener onclick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// 时间选择
			case R.id.medication_time:
				DateView.getInstance().selectTime(
						Medication_ReminderNewActivity.this, medica_time, 3);
				break;
			// 日期选择
			case R.id.medication_date:
				DateView.getInstance().selectTime(
						Medication_ReminderNewActivity.this, medica_date, 1);
				break;
			// 取消
			case R.id.medication_cancel:
				// Leaves without saving. In edit mode, the remindId and remindFlag already put
				// into the params stay there.
				Intent intent = new Intent(Medication_ReminderNewActivity.this,
						Medication_ReminderMainActivity.class);
				startActivity(intent);
				finish();
				break;
			// 保存
			case R.id.medication_sure:

				// Order matters: save_data checks the name and drugName fields, which only
				// getedit_data refreshes from the widgets.
				getedit_data();
				save_data();
				break;

			default:
				break;
			}
		}

	};
	private AdapterView.OnItemSelectedListener onItemListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adaview, View view,
				int position, long id) {
			TextView tv = (TextView) view;
			remindRate = tv.getText().toString();
			// The rate is placed in the params on each selection and again in getedit_data, so a
			// second save after a failed one still sends it.
			Account.getInstance().getParams().put("remindRate", remindRate);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * 执行发送数据
	 * 
	 */
	protected void save_data() {
		// Only empty or null values are rejected; a name of spaces passes. Each valid tap starts a
		// new runnable and thread.
		if ("".equals(name) || name == null) {
			CommonUtil.getInstance().showMessage("用药者不能为空！", this);
		} else if ("".equals(drugName) || drugName == null) {
			CommonUtil.getInstance().showMessage("药品名不能为空", this);
		} else {
			medication_remindernewrunnable = new Medication_ReminderNewRunnable(
					handler, this);
			medication_remindernewthread = new Thread(
					medication_remindernewrunnable);
			handler.setThread(medication_remindernewthread);
			medication_remindernewthread.start();
		}

	}

	/**
	 * 获取用户输入的数据
	 * 
	 */
	protected void getedit_data() {
		name = medica_user.getText().toString();
		drugName = medica_name.getText().toString();
		// Date and time come from the button labels, which the picker sets.
		remindDate = medica_date.getText().toString();
		// Every save sends flag "1", whatever flag came with the edit extras.
		remindFlag = "1";
		remindTime = medica_time.getText().toString();
		taboo = medica_tips.getText().toString();
		Account.getInstance().getParams().put("name", name);
		Account.getInstance().getParams().put("drugName", drugName);
		Account.getInstance().getParams().put("remindDate", remindDate);
		Account.getInstance().getParams().put("remindTime", remindTime);
		Account.getInstance().getParams().put("taboo", taboo);
		Account.getInstance().getParams().put("remindFlag", remindFlag);
		Account.getInstance().getParams().put("remindRate", remindRate);
		// A new reminder (no remindId from the edit extras) sends "", whatever remindId a tapped
		// row left in the params.
		Account.getInstance().getParams().put("remindId", remindId == null ? "" : remindId);
	}

}
