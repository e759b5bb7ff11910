/*
 * Shows a paged list of doctors for the chosen registration date and lets the user open one in the
 * registration form or collect one. Startup runs a has-collect request first, and its reply
 * (message 3) fills hasCollectMap, sets page 1 with 5 rows in the shared Account params, and
 * starts the first list request. Each list reply (message 1) appends its "appVoList" entries to
 * dataList and creates or refreshes the adapter. Pull-to-refresh restarts at page 1, load-more
 * asks for the next page, and a collect tap posts message 2, whose success message is shown in a
 * dialog. Account's params, appointment map and collect-doctor map carry values between this
 * screen, the runnables and the next activity.
 */
package com.fenrivan.regionmt.register;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.register.runnable.RegisterCollectRunnable;
import com.fenrivan.regionmt.register.runnable.RegisterDoctorListRunnable;
import com.fenrivan.regionmt.register.runnable.RegisterHasCollectRunnable;
import com.fenrivan.regionmt.view.DialogView;
import com.fenrivan.regionmt.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RegisterDoctorListActivity extends CommonActivity implements
		PullToRefreshView.PullToRefreshListener {

	private PullToRefreshView listView;
	private RegionMTHandler handler;
	private RegionMTRunnable runnable;
	private Thread thread;
	private RegisterDoctorListAdapter registerDoctorListAdapter;
	/**
	 * Holds every loaded page in arrival order and backs the adapter by index; only onRefresh
	 * clears it, so pages 1 and 2 of 5 rows give up to 10 entries.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Holds only the most recently converted page before it is appended to dataList.
	 */
	private List<Map<String, Object>> dataListTemp;
	/**
	 * Screen width in pixels, set once in onCreate and used by the adapter to size doctor photos.
	 */
	private int width;
	private RegionMTRunnable collectRunnable,hasCollectRunnable;
	private Thread collectThread,hasCollectThread;
	/**
	 * Filled from the has-collect reply with each entry's staffId as both key and value; rows only
	 * test whether a key is present.
	 */
	private Map<String,String> hasCollectMap = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		build(this, R.layout.register_doctor_list, "选择医生", null, null);
		
		TextView registerDate = (TextView) findViewById(R.id.registerDate);
		// Shows the value stored under "registerDate" in the shared Account params.
		registerDate.setText(Account.getInstance().getParams()
				.get("registerDate"));
		
		
		// Dispatches on msg.what: 1 is a list page, 2 a collect result, 3 the has-collect result;
		// each case reads the runnable field assigned last, so only the newest request of each
		// kind is read.
		handler = new RegionMTHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {

				case 1:

					try {

						// Only a non-null payload whose returnCode is "0" changes the list; other
						// codes are ignored, and JSON errors are logged and swallowed.
						if (runnable.getDataTemp() != null
								&& runnable.getDataTemp()
										.getString("returnCode").equals("0")) {

							dataListTemp = CommonUtil
									.getInstance()
									.jSONArrayToList(
											runnable.getDataTemp()
													.getJSONArray("appVoList"));
							dataList.addAll(dataListTemp);
							if (registerDoctorListAdapter != null) {
								registerDoctorListAdapter
										.notifyDataSetChanged();
							} else {
								// The adapter is created lazily on the first successful page, so
								// before that the list view has none.
								registerDoctorListAdapter = new RegisterDoctorListAdapter();
								listView.setAdapter(registerDoctorListAdapter);
							}

						}

					} catch (Exception e) {

						Log.d(RegisterDoctorListActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));

					}

					break;

				case 2:
					try {

						// The dialog appears only on success and shows the server's "returnDesc"
						// text.
						if (collectRunnable.getDataTemp() != null && collectRunnable.getDataTemp().getString("returnCode").equals("0")) {
		                       DialogView.Builder builder = new DialogView.Builder(RegisterDoctorListActivity.this);
							   builder.setTitle("提示");
							   builder.setMessage(collectRunnable.getDataTemp().getString("returnDesc"));
							   builder.setPositiveButton("确定", null);
							   builder.create().show();
						}
					} catch (Exception e) {
						Log.d(RegisterDoctorListActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;

				case 3:
					try {
						if (hasCollectRunnable.getDataTemp() != null
								&& hasCollectRunnable.getDataTemp()
										.getString("returnCode").equals("0")) {
							JSONArray jsonArray = hasCollectRunnable.getDataTemp().getJSONArray("data");
							for(int i=0;i<jsonArray.length();i++){
								hasCollectMap.put(jsonArray.getJSONObject(i).getString("staffId"), jsonArray.getJSONObject(i).getString("staffId"));
							}
						}
						// The first list request starts here whether or not the has-collect call
						// succeeded, so any collected set is already filled when the first rows
						// are drawn.
						Account.getInstance().getParams().put("page", "1");
						
						Account.getInstance().getParams().put("rows", "5");
						runnable = new RegisterDoctorListRunnable(
								handler, RegisterDoctorListActivity.this);
						thread = new Thread(runnable);
						handler.setThread(thread);
						thread.start();
						
					} catch (Exception e) {
						Log.d(RegisterDoctorListActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					
					break;

				default:
					break;
				}

			}
		};
		

		listView = (PullToRefreshView) findViewById(R.id.registerDoctorListView);
		// Enables the footer that triggers onLoadMore.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
         
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// list positions are offset by one for the pull-to-refresh header
				Account.getInstance().getAppointMentMap().clear();
				// Copies the tapped doctor's fields as strings into the appointment map, which is
				// cleared first so no key from a previously chosen doctor survives.
				for(String key : dataList.get(position-1).keySet()){
					Account.getInstance().getAppointMentMap().put(key, dataList.get(position-1).get(key).toString());
				}
				
				Intent intent = new Intent();
				intent.setClass(RegisterDoctorListActivity.this,RegisterFormActivity.class);
				startActivity(intent);
			}
			
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		
		// First network step of the screen; the list fetch is chained from its reply in message 3.
		hasCollectRunnable = new RegisterHasCollectRunnable(handler,this);
		hasCollectThread = new Thread(hasCollectRunnable);
		handler.setThread(hasCollectThread);
		hasCollectThread.start();
	}

	/**
	 * Builds each row from the map at the same index in dataList, inflating a new view on every
	 * call instead of reusing convertView.
	 */
	class RegisterDoctorListAdapter extends BaseAdapter {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(
					RegisterDoctorListActivity.this).inflate(
					R.layout.register_doctor_list_item, null);

			TextView registerDoctorName = (TextView) view
					.findViewById(R.id.registerDoctorName);
			registerDoctorName.setText(dataList.get(position).get("name")
					.toString());

			TextView daypartId = (TextView) view.findViewById(R.id.daypartId);
			daypartId.setText(dataList.get(position).get("daypartId").toString());
			
			TextView registerDoctorTitle = (TextView) view
					.findViewById(R.id.registerDoctorTitle);
			String registerDoctorTitleStr = dataList.get(position)
					.get("jobTitleCode").toString();
			// A missing title arrives as "" or the text "null" and is shown as "未知" instead.
			if (registerDoctorTitleStr == null
					|| registerDoctorTitleStr.equals("")
					|| registerDoctorTitleStr.equals("null")) {
				registerDoctorTitleStr = "未知";
			}
			registerDoctorTitle.setText(registerDoctorTitleStr);

			TextView registerAvailableNum = (TextView) view
					.findViewById(R.id.registerAvailableNum);
			registerAvailableNum.setText("剩余号："
					+ dataList.get(position).get("availableNum").toString());

			TextView allScoreTotal = (TextView) view
					.findViewById(R.id.allScoreTotal);
			allScoreTotal.setText("评分："
					+ dataList.get(position).get("doctorEValuate").toString());

			TextView registerHospitalName = (TextView) view
					.findViewById(R.id.registerHospitalName);
			registerHospitalName.setText(dataList.get(position).get("orgName")
					.toString());

			TextView registerDepartName = (TextView) view
					.findViewById(R.id.registerDepartName);
			registerDepartName.setText(dataList.get(position).get("departName")
					.toString());

			TextView registerDoctorMajor = (TextView) view
					.findViewById(R.id.registerDoctorMajor);
			String major = dataList.get(position).get("majorCode").toString();
			if (major == null || major.equals("") || major.equals("null"))
				major = "未知";
			registerDoctorMajor.setText("擅长:" + major);

			ImageView registerDoctorImageView = (ImageView) view
					.findViewById(R.id.registerDoctorImageView);
			// The photo field is Base64 image data that is decoded to a Bitmap; an empty string
			// uses the default drawable.
			String photo = dataList.get(position).get("photo").toString();
			if (photo != null && !photo.equals("")) {
				byte[] bitmapArray;
				bitmapArray = Base64.decode(photo, Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
						bitmapArray.length);
				registerDoctorImageView.setImageBitmap(bitmap);
				ViewGroup.LayoutParams layoutParams = registerDoctorImageView
						.getLayoutParams();
				// Sizes are fractions of the screen width: on a 1080-pixel screen the photo
				// becomes 270 by 378 pixels.
				layoutParams.width = (int) (width * 0.25);
				layoutParams.height = (int) (width * 0.35);
				registerDoctorImageView.setLayoutParams(layoutParams);
			} else {
				registerDoctorImageView.setImageResource(R.drawable.register_man);
			}
			
			String availableNum = dataList.get(position).get("availableNum").toString();
			String scheduleStatus = dataList.get(position).get("scheduleStatus").toString();
			
			if(Integer.valueOf(availableNum).intValue() <= 0 || scheduleStatus.equals("S")){
			}
			
			final int itemPosition = position;
			final TextView collection = (TextView)view.findViewById(R.id.collect);
			// hide the collect button for doctors that are already collected
			if(hasCollectMap.get(dataList.get(itemPosition).get("orgCode")+""+dataList.get(itemPosition).get("departNo")+""+dataList.get(itemPosition).get("staffNo")) != null)
				collection.setVisibility(View.GONE);
			collection.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Fields are written into the collect-doctor map without clearing it, so keys
					// from an earlier collected doctor that this one lacks remain.
					for(String key : dataList.get(itemPosition).keySet()){
						Account.getInstance().getCollectDoctor().put(key, dataList.get(itemPosition).get(key).toString());
					}
					collectRunnable = new RegisterCollectRunnable(handler,RegisterDoctorListActivity.this);
					collectThread = new Thread(collectRunnable);
					handler.setThread(collectThread);
					collectThread.start();
					// The button is hidden at once, before the collect reply arrives.
					collection.setVisibility(View.GONE);
				}
			});
				
			return view;
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position in dataList.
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

	}

	@Override
	public void onRefresh() {
		// Emptying the list and notifying the adapter blanks the screen before page 1 reloads.
		dataList.clear();
		if (registerDoctorListAdapter != null) {
			registerDoctorListAdapter.notifyDataSetChanged();
		}
		// Only page is reset; rows keeps the value written in message 3.
		Account.getInstance().getParams().put("page", "1");
		runnable = new RegisterDoctorListRunnable(handler, this);
		thread = new Thread(runnable);
		handler.setThread(thread);
		thread.start();
		// Loading ends as soon as the thread starts, without waiting for its reply.
		CommonUtil.getInstance().onFinishLoad(listView);
		
	}

	@Override
	public void onLoadMore() {
		// The current page is parsed from params and advanced, e.g. "2" becomes "3" before the
		// next request.
		int page = Integer.valueOf(Account.getInstance().getParams()
				.get("page"));
		page++;
		Account.getInstance().getParams().put("page", page + "");
		runnable = new RegisterDoctorListRunnable(handler, this);
		thread = new Thread(runnable);
		handler.setThread(thread);
		thread.start();
		CommonUtil.getInstance().onFinishLoad(listView);
	}
}
