/*
 * Lists the doctors of the chosen department and shows a morning and afternoon schedule for the
 * one the user expands. A RegisterDoctorRunnable's reply, handled as message 1, fills dataList for
 * RegisterDoctorAdapter. Pressing a row's showOrhide button records its position and refreshes the
 * list. getView for that position keeps the row as currentView, writes its hospital, department
 * and doctor codes into the Account params and starts a RegisterWorkListRunnable. That reply,
 * handled as message 2, lets showWorkTime fill currentView's date, am and pm rows, and a bookable
 * cell leads through clickDate to RegisterFormActivity.
 */
package com.fenrivan.regionmt.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.register.runnable.RegisterDoctorRunnable;
import com.fenrivan.regionmt.register.runnable.RegisterWorkListRunnable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生信息
 */
@SuppressLint("SimpleDateFormat")
public class RegisterDoctorActivity extends CommonActivity {
	private ListView listView;
	private RegionMTHandler handler;
	private RegisterDoctorRunnable registerDoctorRunnable;
	private RegisterWorkListRunnable workListRunnable;
	private Thread thread;
	private Thread workListThread;
	/**
	 * Starts empty and grows by addAll on each successful doctor reply, so earlier rows are kept
	 * rather than replaced.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> dataListTemp;
	private List<Map<String, Object>> workList;
	/**
	 * Screen width in pixels, read once in onCreate and used to size doctor photos.
	 */
	private int width;
	private RegisterDoctorAdapter registerDoctorAdapter;
	/**
	 * Row view of the expanded doctor, set by getView. showWorkTime looks up its table rows, so it
	 * must be set before message 2 is handled.
	 */
	private View currentView;
	/**
	 * Filled from currentView's three table rows by showWorkTime and emptied at its end, so each
	 * call works only on the current row's buttons.
	 */
	private List<Button> dateButtons = new ArrayList<Button>();
	private List<Button> amButtons = new ArrayList<Button>();
	private List<Button> pmButtons = new ArrayList<Button>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		build(this, R.layout.register_doctor, "选择医生", null, null);
		listView = (ListView) findViewById(R.id.registerDoctorListView);
		handler = new RegionMTHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// On a reply whose returnCode is "0", the orgDepartStaffVo rows are appended and a
				// new adapter is attached. The new adapter starts with clickPosition -1, so no row
				// is expanded.
				case 1:
					try {
						if (registerDoctorRunnable.getDataTemp() != null
								&& registerDoctorRunnable.getDataTemp()
										.getString("returnCode").equals("0")) {
							dataListTemp = CommonUtil
									.getInstance()
									.jSONArrayToList(
											registerDoctorRunnable
													.getDataTemp()
													.getJSONArray(
															"orgDepartStaffVo"));
							dataList.addAll(dataListTemp);
							registerDoctorAdapter = new RegisterDoctorAdapter();
							listView.setAdapter(registerDoctorAdapter);
						}
					} catch (Exception e) {
						Log.d(RegisterDoctorActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
				case 2:
					try {
						// 设置工作时间
						showWorkTime();
					} catch (Exception e) {
						Log.d(RegisterDoctorActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
				}
			}
		};
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		registerDoctorRunnable = new RegisterDoctorRunnable(handler, this);
		thread = new Thread(registerDoctorRunnable);
		handler.setThread(thread);
		thread.start();
	}

	public void showWorkTime() {
		try {
			TableRow dateTableRow = (TableRow) currentView
					.findViewById(R.id.dateTableRow);
			TableRow amTableRow = (TableRow) currentView
					.findViewById(R.id.amTableRow);
			TableRow pmTableRow = (TableRow) currentView
					.findViewById(R.id.pmTableRow);
			// The loop length comes from the date row alone, and column i of all three rows is
			// collected together. Index 0 of each row is the label column, which is why the data
			// cells below are addressed at i + 1.
			for (int i = 0; i < dateTableRow.getChildCount(); i++) {
				dateButtons.add((Button) dateTableRow.getChildAt(i));
				amButtons.add((Button) amTableRow.getChildAt(i));
				pmButtons.add((Button) pmTableRow.getChildAt(i));
			}
			// Each date from dateToNextWeek is written as MM-dd into the date button one column to
			// the right of its index. The same MM-dd text is the key used to match schedule
			// entries below.
			List<Date> dateList = CommonUtil.getInstance().dateToNextWeek(
					new Date());
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			for (int i = 0; i < dateList.size(); i++) {
				String date = sdf.format(dateList.get(i));
				dateButtons.get(i + 1).setText(date);
			}
			Map<String, Map<String, Object>> amMap = new HashMap<String, Map<String, Object>>();
			Map<String, Map<String, Object>> pmMap = new HashMap<String, Map<String, Object>>();
			if (workListRunnable.getDataTemp() != null
					&& workListRunnable.getDataTemp().getString("returnCode")
							.equals("0")) {
				workList = CommonUtil.getInstance().jSONArrayToList(
						workListRunnable.getDataTemp().getJSONArray(
								"appVoList"));
				// Entries are keyed by characters 5 to 9 of admDate, which for a value shaped
				// yyyy-MM-dd is its MM-dd part and so matches the header format. A 全天 (whole day)
				// entry goes into both maps, and a later entry for the same date and half-day
				// replaces an earlier one.
				for (int i = 0; i < workList.size(); i++) {
					String daypartId = workList.get(i).get("daypartId")
							.toString();
					if (daypartId.equals("全天")) {
						amMap.put(workList.get(i).get("admDate").toString()
								.substring(5, 10), workList.get(i));
						pmMap.put(workList.get(i).get("admDate").toString()
								.substring(5, 10), workList.get(i));
					}
					if (daypartId.equals("上午")) {
						amMap.put(workList.get(i).get("admDate").toString()
								.substring(5, 10), workList.get(i));
					}
					if (daypartId.equals("下午")) {
						pmMap.put(workList.get(i).get("admDate").toString()
								.substring(5, 10), workList.get(i));
					}

				}

				for (int i = 0; i < dateList.size(); i++) {
					String date = sdf.format(dateList.get(i));
					if (amMap.get(date) != null) {
						final Map<String, Object> map = amMap.get(date);
						String availableNum = map.get("availableNum")
								.toString();
						String scheduleStatus = map.get("scheduleStatus")
								.toString();
						// A cell becomes 已满 when availableNum is zero or below. It becomes 停诊 when
						// slots remain but scheduleStatus is "S". Otherwise it becomes 预约 with a
						// click handler; for example, availableNum "3" with any status other than
						// "S" gives a bookable cell. Dates with no entry keep their layout text.
						if (Integer.valueOf(availableNum) <= 0) {
							amButtons.get(i + 1).setBackgroundResource(
									R.drawable.register_tablenoselectbgxml);
							amButtons.get(i + 1).setText("已满");
						} else {
							if (scheduleStatus.equals("S")) {
								amButtons.get(i + 1).setBackgroundResource(
										R.drawable.register_tablenoselectbgxml);
								amButtons.get(i + 1).setText("停诊");
							} else {
								amButtons.get(i + 1).setBackgroundResource(
										R.drawable.register_tableselectbgxml);
								amButtons.get(i + 1).setText("预约");
								amButtons.get(i + 1).setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												clickDate(map);
											}
										});
							}
						}
					}
					// Same rules as the morning cells, applied to the afternoon map and the pm
					// row.
					if (pmMap.get(date) != null) {
						final Map<String, Object> map = pmMap.get(date);
						String availableNum = map.get("availableNum")
								.toString();
						String scheduleStatus = map.get("scheduleStatus")
								.toString();
						if (Integer.valueOf(availableNum) <= 0) {
							pmButtons.get(i + 1).setBackgroundResource(
									R.drawable.register_tablenoselectbgxml);
							pmButtons.get(i + 1).setText("已满");
						} else {
							if (scheduleStatus.equals("S")) {
								pmButtons.get(i + 1).setBackgroundResource(
										R.drawable.register_tablenoselectbgxml);
								pmButtons.get(i + 1).setText("停诊");
							} else {
								pmButtons.get(i + 1).setBackgroundResource(
										R.drawable.register_tableselectbgxml);
								pmButtons.get(i + 1).setText("预约");
								pmButtons.get(i + 1).setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												clickDate(map);
											}
										});
							}
						}
					}
				}
			}
			// The schedule table is made visible whether or not the reply succeeded. The button
			// lists are then emptied so the next call collects from the new currentView.
			TableLayout registerScrollView = (TableLayout) currentView
					.findViewById(R.id.registerScrollView);
			registerScrollView.setVisibility(View.VISIBLE);
			dateButtons.clear();
			amButtons.clear();
			pmButtons.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * Without a logged-in, complete account, this only resets the adapter's remembered position,
	 * without refreshing the list. Otherwise every field of the chosen schedule entry is copied as
	 * a string into the Account appointment map before the form opens.
	 */
	public void clickDate(Map<String, Object> map) {
		if (!CommonUtil.getInstance().isLogin(this)
				|| !CommonUtil.getInstance().isComplete(this)) {
			registerDoctorAdapter.setPosition(-1);
			return;
		}
		Intent intent = new Intent(this, RegisterFormActivity.class);
		for (String key : map.keySet()) {
			Account.getInstance().getAppointMentMap()
					.put(key, map.get(key).toString());
		}
		startActivity(intent);
	}

	/**
	 * Recording the position and refreshing makes getView rebuild the rows. The rebuilt row at
	 * this position then starts the schedule request.
	 */
	public void showOrHide(int position) {
		registerDoctorAdapter.setPosition(position);
		registerDoctorAdapter.notifyDataSetChanged();
	}

	class RegisterDoctorAdapter extends BaseAdapter {
		/**
		 * Position of the expanded doctor. The value -1 means none, since no position passed to
		 * getView equals it.
		 */
		int clickPosition = -1;

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(RegisterDoctorActivity.this)
					.inflate(R.layout.register_doctor_item, null);
			TextView registerDoctorName = (TextView) view
					.findViewById(R.id.registerDoctorName);
			registerDoctorName.setText(dataList.get(position).get("name")
					.toString());
			TextView registerDoctorCode = (TextView) view
					.findViewById(R.id.registerDoctorCode);
			registerDoctorCode.setText(dataList.get(position).get("staffNo")
					.toString());
			TextView registerDoctorTitle = (TextView) view
					.findViewById(R.id.registerDoctorTitle);
			// The literal text "null" is treated like an empty title and replaced with 未知. The
			// same check is applied to majorCode and photo below.
			String registerDoctorTitleStr = dataList.get(position)
					.get("jobTitleCode").toString();
			if (registerDoctorTitleStr == null || registerDoctorTitleStr.equals("") || registerDoctorTitleStr.equals("null")) {
				registerDoctorTitleStr = "未知";
			}
			registerDoctorTitle.setText(registerDoctorTitleStr);
			TextView registerHospitalName = (TextView) view
					.findViewById(R.id.registerHospitalName);
			registerHospitalName.setText(dataList.get(position).get("orgName")
					.toString());
			TextView registerHospitalCode = (TextView) view
					.findViewById(R.id.registerHospitalCode);
			registerHospitalCode.setText(dataList.get(position).get("orgCode")
					.toString());
			TextView registerDepartName = (TextView) view
					.findViewById(R.id.registerDepartName);
			registerDepartName.setText(dataList.get(position)
					.get("departName").toString());
			TextView registerDepartCode = (TextView) view
					.findViewById(R.id.registerDepartCode);
			registerDepartCode.setText(dataList.get(position).get("departNo")
					.toString());
			TextView allScoreTotal = (TextView) view
					.findViewById(R.id.allScoreTotal);
			allScoreTotal.setText("评分："+dataList.get(position).get("doctorEValuate").toString());
			TextView registerDoctorMajor = (TextView) view
					.findViewById(R.id.registerDoctorMajor);
			String major = dataList.get(position).get("majorCode").toString();
			if (major != null && !major.equals("") && !major.equals("null")) {
				registerDoctorMajor.setText("擅长:" + major);
			} else {
				registerDoctorMajor.setText("擅长:" + "未知");
			}
			ImageView registerDoctorImageView = (ImageView) view
					.findViewById(R.id.registerDoctorImageView);
			// photo holds Base64 image bytes. When present, the decoded bitmap is shown and the
			// view is sized from the screen width; for example, 1080 px gives 270 by 378 px.
			// Without a photo, the default image keeps its layout size.
			String image = dataList.get(position).get("photo").toString();
			if (image == null || image.equals("") || image.equals("null")) {
				registerDoctorImageView
						.setImageResource(R.drawable.register_man);
			} else {
				byte[] bitmapArray;
				bitmapArray = Base64.decode(image, Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
						bitmapArray.length);
				registerDoctorImageView.setImageBitmap(bitmap);
				ViewGroup.LayoutParams layoutParams = registerDoctorImageView
						.getLayoutParams();
				layoutParams.width = (int) (width * 0.25);
				layoutParams.height = (int) (width * 0.35);
				registerDoctorImageView.setLayoutParams(layoutParams);
			}
			final int itemPosition = position;
			Button showOrhide = (Button) view.findViewById(R.id.showOrhide);
			showOrhide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showOrHide(itemPosition);
				}
			});
			// This block runs on every getView call for the expanded position. Each time, it
			// stores this row as currentView, copies its visible codes into the Account params and
			// starts a new schedule request whose reply arrives as message 2.
			if (position == clickPosition) {
				currentView = view;
				Account.getInstance().getParams()
						.put("hospital_registerHospitalName",
								((TextView) view
										.findViewById(R.id.registerHospitalName))
										.getText().toString());
				Account.getInstance().getParams()
						.put("hospital_registerHospitalCode",
								((TextView) view
										.findViewById(R.id.registerHospitalCode))
										.getText().toString());
				Account.getInstance()
						.getParams()
						.put("depart_registerDepartName",
								((TextView) view
										.findViewById(R.id.registerDepartName))
										.getText().toString());
				Account.getInstance()
						.getParams()
						.put("depart_registerDepartCode",
								((TextView) view
										.findViewById(R.id.registerDepartCode))
										.getText().toString());
				Account.getInstance()
						.getParams()
						.put("doctor_registerDoctorCode",
								((TextView) view
										.findViewById(R.id.registerDoctorCode))
										.getText().toString());
				// 设置对应医生的排班时间
				workListRunnable = new RegisterWorkListRunnable(handler,
						RegisterDoctorActivity.this);
				workListThread = new Thread(workListRunnable);
				handler.setThread(workListThread);
				workListThread.start();
			}
			return view;
		}

		public void setPosition(int position) {
			this.clickPosition = position;
		}
	}
}
