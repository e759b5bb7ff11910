/*
 * Lists hospitals in an activity titled through CommonActivity.build. onCreate always starts a
 * RegisterHospitalRunnable on a new thread. The handler, on a message with what 1 and returnCode
 * "0", turns the orgDepartStaffVo array into dataList and attaches the adapter. The adapter fills
 * each row and wires navigation and an introduction toggle. Tapping a row stores its name and code
 * in the shared Account params and opens RegisterDepartActivity.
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
import com.fenrivan.regionmt.navigation.NavigationGpsActivity;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.register.runnable.RegisterHospitalRunnable;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class RegisterHospitalActivity extends CommonActivity {
	/**
	 * Parsed hospital rows, one map per entry; null until the handler accepts a result, and the
	 * adapter is only attached after that.
	 */
	private List<Map<String, Object>> dataList;
	private ListView listView;

	private RegionMTHandler handler;
	private RegionMTRunnable runnable;
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.build(this, R.layout.register_hospital, "选择医院", null, null);

		listView = (ListView) this.findViewById(R.id.registerHospitalListView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.setClass(RegisterHospitalActivity.this,
						RegisterDepartActivity.class);

				// Takes name and code from the tapped row's own TextViews, which getView filled
				// from dataList.
				Account.getInstance()
						.getParams()
						.put("hospital_registerHospitalName",
								((TextView) view
										.findViewById(R.id.registerHospitalName))
										.getText().toString());

				Account.getInstance()
						.getParams()
						.put("hospital_registerHospitalCode",
								((TextView) view
										.findViewById(R.id.registerHospitalCode))
										.getText().toString());

				startActivity(intent);

			}

		});

		handler = new RegionMTHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:

					try {

						// Without a result, or with a returnCode other than "0", no adapter is
						// set. Parse failures are only logged, leaving the list as it was.
						if (runnable.getDataTemp() != null
								&& runnable.getDataTemp()
										.getString("returnCode")
										.equals("0")) {

							dataList = CommonUtil
									.getInstance()
									.jSONArrayToList(
											runnable.getDataTemp()
													.getJSONArray(
															"orgDepartStaffVo"));

							// The adapter reads the outer dataList, so it is created only after
							// that list is assigned.
							listView.setAdapter(new RegisterHospitalAdapter());

						}

					} catch (Exception e) {
						Log.d(RegisterHospitalActivity.this.getClass().getName(),
								String.valueOf(e.getLocalizedMessage()));
					}

					break;

				case 2:
					break;
				default:
					break;
				}
			}
		};

		// The query starts on every onCreate with no search check, and the thread is handed to the
		// handler before start.
		runnable = new RegisterHospitalRunnable(handler, this);
		thread = new Thread(runnable);
		handler.setThread(thread);
		thread.start();

	}

	class RegisterHospitalAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return dataList.size();

		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Each call inflates a fresh row, ignoring convertView, so the listeners below bind to
			// this row's views and position.
			View view = LayoutInflater.from(RegisterHospitalActivity.this)
					.inflate(R.layout.register_hospital_item, null);

			TextView registerHospitalName = (TextView) view
					.findViewById(R.id.registerHospitalName);
			registerHospitalName
					.setText(dataList.get(position).get("orgName").toString());

			TextView registerHospitalCode = (TextView) view
					.findViewById(R.id.registerHospitalCode);

			registerHospitalCode.setText(dataList.get(position).get("orgCode")
					.toString());

			TextView registerHospitalRank = (TextView) view
					.findViewById(R.id.registerHospitalRank);
			registerHospitalRank.setText(dataList.get(position)
					.get("orgLevelCode").toString());

			TextView registerHospitalAddress = (TextView) view
					.findViewById(R.id.registerHospitalAddress);
			registerHospitalAddress.setText(dataList.get(position)
					.get("orgAddr").toString());

			TextView registerHospitalIntroduce = (TextView) view
					.findViewById(R.id.registerHospitalIntroduce);
			// The placeholder branch below replaces this text when administrativeLevelName is null
			// or empty.
			registerHospitalIntroduce
					.setText("介绍:"
							+ dataList.get(position)
									.get("administrativeLevelName"));

			// Maps orgPhotoId to a drawable field name: "7" becomes "p7", and an empty id becomes
			// "register_hospital".
			String photoId = dataList.get(position).get("orgPhotoId")
					.toString();

			if (photoId != null && !photoId.equals("")) {
				photoId = "p" + photoId;
			} else {
				photoId = "register_hospital";
			}

			ImageView registerHospitalImageView = (ImageView) view
					.findViewById(R.id.registerHospitalImageView);

			Class<R.drawable> cl = R.drawable.class;

			try {
				// Look up the drawable resource id by its field name
				Field field = cl.getDeclaredField(photoId);
				int drawableId = field.getInt(null);
				registerHospitalImageView.setBackgroundResource(drawableId);

			} catch (Exception e) {
				// A missing drawable field throws; the error is logged and the image keeps its
				// layout default.
				Log.d(RegisterHospitalActivity.this.getClass().getName(),
						String.valueOf(e.getLocalizedMessage()));
			}

			TextView navigation = (TextView) view.findViewById(R.id.navigation);

			navigation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Saves the row's orgName to the shared params so it is in place before
					// NavigationGpsActivity starts.
					Account.getInstance()
							.getParams()
							.put("orgName",
									dataList.get(position).get("orgName")
											.toString());

					Intent intent = new Intent(RegisterHospitalActivity.this,
							NavigationGpsActivity.class);

					startActivity(intent);

				}

			});

			final TextView introduceTextView = registerHospitalIntroduce;

			final ImageView showOrhide = (ImageView) view
					.findViewById(R.id.showOrhide);

			// The toggle is wired only for rows with a non-empty introduction; others get the
			// placeholder and lose the icon.
			if (dataList.get(position).get("administrativeLevelName") != null
					&& !dataList.get(position).get("administrativeLevelName")
							.toString().equals("")) {

				final View myView = view;

				// 通过OnClickListener事件为ImageView设置点击事件
				showOrhide.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						showOrhide(introduceTextView, showOrhide, myView);

					}
				});

			} else {

				introduceTextView.setText("介绍:暂无介绍");
				showOrhide.setVisibility(View.GONE);

			}

			return view;

		}

		/**
		 * Uses the row's hidden visibleState text as a flag. "0" switches to multi-line, shows the
		 * show icon and stores "1". Any other value switches to a single line ending in an
		 * ellipsis, shows the hide icon and stores "0".
		 */
		private void showOrhide(TextView introduceTextView,
				ImageView showOrhide, View myView) {

			TextView visibleState = (TextView) myView
					.findViewById(R.id.visibleState);


			if (visibleState.getText().toString().equals("0")) {

				introduceTextView.setEllipsize(null);

				introduceTextView.setSingleLine(false);

				showOrhide.setImageResource(R.drawable.register_hospital_show);

				visibleState.setText("1");

			} else {

				introduceTextView.setEllipsize(TextUtils.TruncateAt.END);

				introduceTextView.setSingleLine(true);

				showOrhide.setImageResource(R.drawable.register_hospital_hide);

				visibleState.setText("0");

			}

		}

	}

}
