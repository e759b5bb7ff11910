/*
 * Lists hospitals matching a search term inside a fragment. When the shared Account params hold a
 * non-empty search_registerHospitalName or search_text, onCreateView starts a
 * RegisterHospitalRunnable on its own thread. The handler, on a message with what 1, turns the
 * result's orgDepartStaffVo array into dataList and attaches the adapter. Each row gets a
 * navigation link and an expand/collapse toggle for its introduction. Tapping a row copies its
 * shown name and code into the Account params and opens RegisterDepartActivity.
 */
package com.fenrivan.regionmt.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.navigation.NavigationGpsActivity;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.register.runnable.RegisterHospitalRunnable;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class RegisterFragmentHospital extends Fragment {
	/**
	 * One map per hospital, keyed by field names such as orgName, orgCode and orgPhotoId; it stays
	 * null until the handler accepts a result.
	 */
	private List<Map<String, Object>> dataList;
	private ListView listView;

	private RegionMTHandler handler;
	/**
	 * Created only when a search term exists; the handler reads the query result through its
	 * getDataTemp.
	 */
	private RegionMTRunnable runnable;
	private Thread thread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.register_hospital, container,
				false);

		listView = (ListView) view.findViewById(R.id.registerHospitalListView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.setClass(RegisterFragmentHospital.this.getActivity(),
						RegisterDepartActivity.class);

				// Removes search_text from the shared params, which onCreateView below also reads
				// when deciding whether to query.
				Account.getInstance().getParams().remove("search_text");

				// Name and code are read back from the tapped row's TextViews, which getView
				// filled from dataList, so they match what the user saw.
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

		handler = new RegionMTHandler(this.getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:

					try {

						// A result is accepted only when it exists and its returnCode is the
						// string "0"; otherwise the list keeps its current adapter. Any exception,
						// such as a missing key, is only logged.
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

							// A fresh adapter is set for each accepted result, so getCount reads
							// the newly assigned dataList.
							listView.setAdapter(new RegisterHospitalAdapter());

						}

					} catch (Exception e) {
						Log.d(RegisterFragmentHospital.this.getActivity()
								.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}

					break;

				case 2:
					break;
				default:
					break;
				}
			}
		};

		String searchText = Account.getInstance().getParams()
				.get("search_registerHospitalName");

		String text = Account.getInstance().getParams()
				.get("search_text");

		// Only query hospitals when there is something to search for
		if ((searchText != null && !searchText.equals(""))
				|| (text != null && !text.equals(""))) {

			// The thread is registered with the handler before it is started.
			runnable = new RegisterHospitalRunnable(handler,
					RegisterFragmentHospital.this.getActivity());
			thread = new Thread(runnable);
			handler.setThread(thread);
			thread.start();

		}

		return view;

	}

	/**
	 * Reads the outer dataList directly, so it must only be attached after dataList is set, as the
	 * handler does.
	 */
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

			// A new row is inflated on every call and convertView is not reused, so each row's
			// listeners capture their own position and views.
			View view = LayoutInflater.from(
					RegisterFragmentHospital.this.getActivity()).inflate(
					R.layout.register_hospital_item, null);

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
			// A null administrativeLevelName would be appended as "null" here, but the branch
			// further down overwrites the text in that case.
			registerHospitalIntroduce
					.setText("介绍:"
							+ dataList.get(position)
									.get("administrativeLevelName"));

			// Picks the drawable name: orgPhotoId "12" becomes "p12", and an empty id falls back
			// to "register_hospital".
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
				// When R.drawable has no field of that name, the lookup throws, the error is
				// logged and the image keeps its layout default.
				Log.d(RegisterFragmentHospital.this.getActivity().getClass()
						.getName(), String.valueOf(e.getLocalizedMessage()));
			}

			TextView navigation = (TextView) view.findViewById(R.id.navigation);

			navigation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Stores this row's orgName in the shared params before NavigationGpsActivity
					// is started.
					Account.getInstance()
							.getParams()
							.put("orgName",
									dataList.get(position).get("orgName")
											.toString());

					Intent intent = new Intent(
							RegisterFragmentHospital.this.getActivity(),
							NavigationGpsActivity.class);

					startActivity(intent);

				}

			});

			final TextView introduceTextView = registerHospitalIntroduce;

			final ImageView showOrhide = (ImageView) view
					.findViewById(R.id.showOrhide);

			// Only rows with a non-empty introduction get the toggle; others show a fixed
			// placeholder and hide the toggle icon.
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
		 * Flips one row between an expanded, multi-line introduction and a single line cut off
		 * with an ellipsis. The hidden visibleState TextView in the same row holds the state: "0"
		 * expands and stores "1", and any other value collapses and stores "0". Two taps starting
		 * from "0" therefore return the row to "0".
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
