/*
 * Shows a list of departments loaded on a background thread and lets the user pick one for
 * registration. onCreate builds the screen and wires the row click. It then starts a
 * RegisterDepartRunnable; when message code 2 arrives, the handler reads the runnable's reply,
 * turns the orgDepartStaffVo array into dataList and attaches RegisterDepartAdapter. Each row
 * keeps the hospital and department names and codes in its own TextViews. A click copies those
 * four texts into the shared Account params map before opening RegisterDoctorActivity.
 */
package com.fenrivan.regionmt.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.register.runnable.RegisterDepartRunnable;

import java.util.List;
import java.util.Map;

/**
 * 科室选择
 */
public class RegisterDepartActivity extends CommonActivity {
	private RegionMTHandler handler;
	private RegionMTRunnable runnable;
	private Thread thread;
	private ListView listView;
	/**
	 * Rows parsed from the server reply. This stays null until message 2 succeeds, and only the
	 * adapter attached after that point reads it.
	 */
	private List<Map<String, Object>> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		build(this, R.layout.register_depart, "选择科室", null, null);
		TextView registerHospitalName = (TextView) findViewById(R.id.registerHospitalName);
		// The header shows the stored hospital name only when search_registerDepartName is absent
		// or empty; otherwise the header keeps the text the layout gives it.
		if (Account.getInstance().getParams().get("search_registerDepartName") == null
				|| Account.getInstance().getParams()
						.get("search_registerDepartName").equals("")) {
			registerHospitalName.setText(Account.getInstance()
					.getParams().get("hospital_registerHospitalName"));
		}
		listView = (ListView) findViewById(R.id.registerDepartListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(RegisterDepartActivity.this,
						RegisterDoctorActivity.class);
				// The four values are read back from the clicked row's TextViews rather than from
				// dataList, so they are exactly what getView wrote for that position. All four are
				// in the Account params before startActivity runs.
				Account.getInstance().getParams()
						.put("hospital_registerHospitalName",
								((TextView) view
										.findViewById(R.id.hospitalName))
										.getText().toString());
				Account.getInstance().getParams()
						.put("hospital_registerHospitalCode",
								((TextView) view
										.findViewById(R.id.hospitalCode))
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
				startActivity(intent);
			}
		});
		handler = new RegionMTHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Only code 2 is handled here. The adapter is created only when the reply exists
				// and its returnCode is "0", so a failed reply leaves the list empty, and a
				// parsing exception is only logged.
				case 2:
					try {
						if (runnable.getDataTemp() != null
								&& runnable.getDataTemp().getString(
										"returnCode").equals("0")) {
							dataList = CommonUtil
									.getInstance()
									.jSONArrayToList(runnable.getDataTemp().getJSONArray("orgDepartStaffVo"));
							listView.setAdapter(new RegisterDepartAdapter());
						}
					} catch (Exception e) {
						Log.d(RegisterDepartActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
				}
			}
		};
		// The handler receives the thread before start is called, so the thread is registered with
		// it before the runnable can begin.
		runnable = new RegisterDepartRunnable(handler, this);
		thread = new Thread(runnable);
		handler.setThread(thread);
		thread.start();
	}

	class RegisterDepartAdapter extends BaseAdapter {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored. As a result, the
			// expand state kept in the row's visibleState text goes back to the layout default
			// whenever the row is rebuilt.
			View view = LayoutInflater.from(RegisterDepartActivity.this)
					.inflate(R.layout.register_depart_item, null);
			TextView registerDepartName = (TextView) view
					.findViewById(R.id.registerDepartName);
			registerDepartName.setText(dataList.get(position).get("departName")
					.toString());
			TextView registerDepartCode = (TextView) view
					.findViewById(R.id.registerDepartCode);
			registerDepartCode.setText(dataList.get(position).get("departNo")
					.toString());
			TextView hospitalName = (TextView) view
					.findViewById(R.id.hospitalName);
			hospitalName.setText(dataList.get(position).get("orgName")
					.toString());
			TextView hospitalCode = (TextView) view
					.findViewById(R.id.hospitalCode);
			hospitalCode
					.setText(dataList.get(position).get("orgCode").toString());
			TextView introduceTextView = (TextView) view
					.findViewById(R.id.registerDepartIntroduce);
			introduceTextView.setText("介绍:"
					+ dataList.get(position).get("administrativeLevelName"));
			ImageView showOrhide = (ImageView) view
					.findViewById(R.id.showOrhide);
			// A missing, empty or "暂无介绍" introduction replaces the text set above, which for a
			// null value would read "介绍:null". It also hides the toggle icon, so such a row has no
			// way to expand.
			if (dataList.get(position).get("administrativeLevelName") == null
					|| dataList.get(position).get("administrativeLevelName")
							.toString().equals("")
					|| dataList.get(position).get("administrativeLevelName")
							.toString().equals("暂无介绍")) {
				introduceTextView.setText("介绍:暂无介绍");
				showOrhide.setVisibility(View.GONE);
			} else {
				final View myView = view;
				final TextView introduceTextViewFinal = introduceTextView;
				final ImageView showOrhideFinal = showOrhide;
				showOrhide.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showOrhide(introduceTextViewFinal, showOrhideFinal, myView);
					}

				});
			}
			return view;
		}

		/**
		 * Toggles one row, using the hidden visibleState TextView as its flag. The value "0"
		 * expands the introduction to several lines with no ellipsis and shows the show icon. Any
		 * other value collapses it to one line ending in an ellipsis and shows the hide icon.
		 */
		private void showOrhide(final TextView introduceTextView,
				final ImageView showOrhide, final View myView) {
			TextView visibleState = (TextView) myView
					.findViewById(R.id.visibleState);
			if (visibleState.getText().toString().equals("0")) {
				introduceTextView.setEllipsize(null);
				introduceTextView.setSingleLine(false);
				showOrhide.setImageResource(R.drawable.register_hospital_show);
				visibleState.setText("1");
			} else {
				introduceTextView
						.setEllipsize(TextUtils.TruncateAt.END);
				introduceTextView.setSingleLine(true);
				showOrhide.setImageResource(R.drawable.register_hospital_hide);
				visibleState.setText("0");
			}
		}
	}
}
