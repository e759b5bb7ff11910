/*
 * Quick-appointment screen: pages of doctors are loaded on worker threads by RegisterAgainRunnable
 * and appended to dataList, and handler message 1 creates or refreshes the list adapter. Tapping a
 * row's show/hide button selects that row, and when the adapter redraws it, getView saves the
 * doctor's org, department and staff codes into the shared Account params and starts
 * RegisterWorkListRunnable. Message 2 then runs showWorkTime, which fills that row's week table
 * from the schedule reply. Tapping a bookable slot copies its fields into Account's appointment
 * map and opens RegisterFormActivity. Paging state lives in Account params under "page" and
 * "rows".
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.register.runnable.RegisterAgainRunnable;
import com.fenrivan.regionmt.register.runnable.RegisterWorkListRunnable;
import com.fenrivan.regionmt.view.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速预约页面
 */
@SuppressLint("SimpleDateFormat")
public class RegisterAgainActivity extends CommonActivity implements PullToRefreshView.PullToRefreshListener{
	private PullToRefreshView listView;// 医生的列表
	/**
	 * Row view of the selected doctor, set in getView and read by showWorkTime to find the
	 * schedule table.
	 */
	private View currentView;
	/**
	 * Replaced on every page request; the handler reads the newest instance's data on message 1.
	 */
	private RegisterAgainRunnable registerAgainRunnable;
	/**
	 * Created in getView for the selected row; its data is read by showWorkTime on message 2.
	 */
	private RegisterWorkListRunnable workListRunnable;
	private RegionMTHandler handler;
	private Thread thread;
	private Thread workListThread;
	private List<Map<String,Object>> workList;//排班列表
	/**
	 * Holds every page loaded so far; only onRefresh clears it.
	 */
	private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();//数据记录
	private List<Map<String,Object>> dataListTemp;//数据记录
	/**
	 * The three button lists are refilled at the start of each showWorkTime call and cleared at
	 * its end.
	 */
	private List<Button> dateButtons = new ArrayList<Button>();//日期
	private List<Button> amButtons = new ArrayList<Button>();//上午
	private List<Button> pmButtons = new ArrayList<Button>();//下午
	private RegisterDoctorAdapter registerDoctorAdapter;//快速预约适配器
	/**
	 * Screen width in pixels, used to size doctor photos.
	 */
	private int width;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		build(this, R.layout.register_again,"快速预约",null,null);
		listView = (PullToRefreshView) findViewById(R.id.registerDoctorListView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		//处理事件
		handler = new RegionMTHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 1 carries a doctor page result and message 2 a schedule result.
				switch (msg.what) {
				case 1:
					try {
					// A page is used only when returnCode is "0"; a null result or any other code
					// shows the no-records toast instead.
					if(registerAgainRunnable.getDataTemp() != null
							&& registerAgainRunnable.getDataTemp().getString("returnCode").equals("0")){
						dataListTemp = CommonUtil.getInstance().jSONArrayToList(registerAgainRunnable.getDataTemp().getJSONArray("listQuickAppQueryVo"));
						// Pages are appended, so page 1 with 5 rows followed by page 2 with 5 rows
						// leaves 10 rows in dataList.
						dataList.addAll(dataListTemp);
					// The first good result creates and attaches the adapter; later results only
					// notify it.
					if(registerDoctorAdapter != null){
						registerDoctorAdapter.notifyDataSetChanged();
					}else{
						registerDoctorAdapter = new RegisterDoctorAdapter();
						listView.setAdapter(registerDoctorAdapter);
					}
					}else{
						Toast.makeText(RegisterAgainActivity.this, "没有查询到就诊记录", Toast.LENGTH_SHORT).show();
					}
					} catch (Exception e) {
						Log.d(RegisterAgainActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
					case 2:
						try {
							showWorkTime();
						} catch (Exception e) {
							Log.d(RegisterAgainActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
						}
						break;
				}
			}
		};
	//获得宽度
	DisplayMetrics dm = new DisplayMetrics();
	// The width is read once here for photo sizing in getView.
	getWindowManager().getDefaultDisplay().getMetrics(dm);
	width = dm.widthPixels;
	
	
	// Page 1 with 5 rows is stored in the shared params before the first request thread starts;
	// onLoadMore reads "page" back from here.
	Account.getInstance().getParams().put("page","1");
	Account.getInstance().getParams().put("rows","5");
	
	registerAgainRunnable = new RegisterAgainRunnable(handler,this);
	thread = new Thread(registerAgainRunnable);
	handler.setThread(thread);
	thread.start();
	
	}
	
	
	//显示排班
	@SuppressWarnings("unused")
	public void showWorkTime(){
		// Fills the schedule table inside currentView; every exception is caught at the end, so a
		// failure leaves the table partly filled and hidden.
		try {
		TableRow dateTableRow = (TableRow) currentView.findViewById(R.id.dateTableRow);//日期
		TableRow amTableRow = (TableRow) currentView.findViewById(R.id.amTableRow);//上午
		TableRow pmTableRow = (TableRow) currentView.findViewById(R.id.pmTableRow);//下午
		// Cells are collected column by column; the am and pm rows are read at the same indexes as
		// the date row.
		for(int i=0;i<dateTableRow.getChildCount();i++){
			dateButtons.add((Button)dateTableRow.getChildAt(i));
			amButtons.add((Button)amTableRow.getChildAt(i));
			pmButtons.add((Button)pmTableRow.getChildAt(i));
		}
		//日期
		List<Date> dateList = CommonUtil.getInstance().dateToNextWeek(new Date());
		// "MM-dd" labels are also the keys for amMap and pmMap, so each day is looked up by its
		// label.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		// Date i labels column i+1, so column 0 of each row is never changed here.
		for(int i =0;i<dateList.size();i++){
			String date = sdf.format(dateList.get(i));
			dateButtons.get(i+1).setText(date);
		}
		Map<String,Map<String,Object>> amMap = new HashMap<String,Map<String,Object>>();//上午
		Map<String,Map<String,Object>> pmMap = new HashMap<String,Map<String,Object>>();//下午
		
		if(workListRunnable.getDataTemp() != null){
			if(workListRunnable.getDataTemp().getString("returnCode").equals("0")){
				workList = CommonUtil.getInstance().jSONArrayToList(workListRunnable.getDataTemp().getJSONArray("appVoList"));
				for(int i=0;i<workList.size();i++){
					String daypartId = workList.get(i).get("daypartId").toString();
					// An all-day slot goes into both maps; a later entry for the same day and
					// period overwrites an earlier one.
					if(daypartId.equals("全天")){
						// substring(5, 10) of a yyyy-MM-dd admDate gives its MM-dd part, matching
						// the sdf labels.
						amMap.put(workList.get(i).get("admDate").toString().substring(5, 10),workList.get(i));
						pmMap.put(workList.get(i).get("admDate").toString().substring(5, 10),workList.get(i));
					}
					if(daypartId.equals("上午")){
						amMap.put(workList.get(i).get("admDate").toString().substring(5, 10),workList.get(i));
					}
					if(daypartId.equals("下午")){
						pmMap.put(workList.get(i).get("admDate").toString().substring(5, 10),workList.get(i));
						
					}
				}
				for(int i=0;i<dateList.size();i++){
					String date = sdf.format(dateList.get(i));
					Map<String,Object> workTimeMap;
					// A day with no morning entry keeps its cell as the layout drew it.
					if(amMap.get(date) != null){
						workTimeMap = amMap.get(date);
						String availableNum = workTimeMap.get("availableNum").toString();
						String scheduleStatus = workTimeMap.get("scheduleStatus").toString();
						// A count of 0 or less shows full even if the status is "S"; otherwise "S"
						// shows suspended and any other status makes the cell bookable.
						if(Integer.valueOf(availableNum) <= 0){
							amButtons.get(i+1).setBackgroundResource(R.drawable.register_tablenoselectbgxml);
							amButtons.get(i+1).setText("已满");
						}else{
							if(scheduleStatus.equals("S")){
								amButtons.get(i+1).setBackgroundResource(R.drawable.register_tablenoselectbgxml);
								amButtons.get(i+1).setText("停诊");
							}else{
								amButtons.get(i+1).setBackgroundResource(R.drawable.register_tableselectbgxml);
								amButtons.get(i+1).setText("预约");
								// A final copy is needed so the anonymous listener can capture the
								// slot for this day.
								final Map<String,Object> map = workTimeMap;
								amButtons.get(i+1).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										clickDate(map);
									}
								});
							}
						}
					}
					// Afternoon cells follow the same rules as morning cells.
					if(pmMap.get(date) != null){
						workTimeMap = pmMap.get(date);
						String availableNum = workTimeMap.get("availableNum").toString();
						String scheduleStatus = workTimeMap.get("scheduleStatus").toString();
						if(Integer.valueOf(availableNum) <= 0){
							pmButtons.get(i+1).setBackgroundResource(R.drawable.register_tablenoselectbgxml);
							pmButtons.get(i+1).setText("已满");
						}else{
							if(scheduleStatus.equals("S")){
								pmButtons.get(i+1).setBackgroundResource(R.drawable.register_tablenoselectbgxml);
								pmButtons.get(i+1).setText("停诊");
							}else{
								pmButtons.get(i+1).setBackgroundResource(R.drawable.register_tableselectbgxml);
								pmButtons.get(i+1).setText("预约");
								final Map<String,Object> map = workTimeMap;
								pmButtons.get(i+1).setOnClickListener(new View.OnClickListener() {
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
		}
		
		
		// The table is shown even when the schedule reply was null or had a non-zero returnCode,
		// in which case only the date labels are set.
		TableLayout registerScrollView = (TableLayout) currentView.findViewById(R.id.registerScrollView);
		registerScrollView.setVisibility(View.VISIBLE);
		// Clearing lets the next call collect the cells of whichever row is then selected.
		dateButtons.clear();
		amButtons.clear();
		pmButtons.clear();
		
		} catch (Exception e) {}
		
	}
	//点击按钮
	public void clickDate(Map<String,Object> workTimeMap){
		// Booking goes ahead only if both the login check and the completeness check pass; each
		// slot value is stored as its string form in the appointment map.
		if(CommonUtil.getInstance().isLogin(RegisterAgainActivity.this)
				&& CommonUtil.getInstance().isComplete(RegisterAgainActivity.this)){
				Intent intent = new Intent(RegisterAgainActivity.this,RegisterFormActivity.class);
				for(String key:workTimeMap.keySet()){
					Account.getInstance().getAppointMentMap().put(key,workTimeMap.get(key).toString());
				}
				startActivity(intent);
			}else{
				// Resets the selection without a redraw, so the row collapses only on the next
				// list redraw.
				registerDoctorAdapter.setPosition(-1);
			}
	}
	
	//显示或隐藏排班
	public void showOrHide(int position){
		// The redraw makes getView run for the chosen row, which starts the schedule fetch for it.
		registerDoctorAdapter.setPosition(position);
		registerDoctorAdapter.notifyDataSetChanged();
	}
	
	// 快速预约列表数据适配器
		class RegisterDoctorAdapter extends BaseAdapter {
			/**
			 * -1 means no row is selected.
			 */
			int clickPosition = -1;
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Every call inflates a new row and ignores convertView, so currentView is always
				// the latest row drawn for the selected position.
				View view = LayoutInflater.from(RegisterAgainActivity.this).inflate(R.layout.register_again_item, null);
				TextView registerDoctorName = (TextView) view
						.findViewById(R.id.registerDoctorName);
				registerDoctorName.setText(dataList.get(position).get("doctorName").toString());

				TextView registerDoctorTitle = (TextView) view
						.findViewById(R.id.jobTitleCode);
				String registerDoctorTitleStr = dataList.get(position).get("jobTitleCode").toString();
				// An empty title or the text "null" is shown as unknown.
				if(registerDoctorTitleStr == null || registerDoctorTitleStr.equals("") || registerDoctorTitleStr.equals("null")){
					registerDoctorTitleStr = "未知";
				}
				registerDoctorTitle.setText(registerDoctorTitleStr);

				TextView registerHospitalName = (TextView) view
						.findViewById(R.id.registerHospitalName);
				registerHospitalName.setText(dataList.get(position).get("orgName").toString());

				TextView registerDepartName = (TextView) view
						.findViewById(R.id.registerDepartName);
				registerDepartName.setText(dataList.get(position).get("departName").toString());

				TextView allScoreTotal = (TextView) view
						.findViewById(R.id.allScoreTotal);
					// Only the label is set; no score value is filled in.
					allScoreTotal.setText("评分：");
				TextView registerDoctorMajor = (TextView) view
						.findViewById(R.id.registerDoctorMajor);
				String major = dataList.get(position).get("majorCode").toString();
				if(major == null || major.equals("") || major.equals("null")){
					major = "未知";
				}
				registerDoctorMajor.setText("擅长:"+major);

				ImageView registerDoctorImageView = (ImageView) view
						.findViewById(R.id.registerDoctorImageView);
				
				// A photo is Base64 image data; a width of 1080 sizes it 270 by 378 pixels, and an
				// empty or "null" value falls back to the default picture.
				String photo = dataList.get(position).get("photo").toString();
				if(photo != null && !photo.equals("") && !photo.equals("null")){
					byte [] bitmapArray = Base64.decode(photo, Base64.DEFAULT);
					Bitmap bitmap =BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
					registerDoctorImageView.setImageBitmap(bitmap);
					ViewGroup.LayoutParams layoutParams = registerDoctorImageView.getLayoutParams();
					layoutParams.width =(int) (width * 0.25);
					layoutParams.height = (int) (width * 0.35);
					registerDoctorImageView.setLayoutParams(layoutParams);
				}else{
					registerDoctorImageView.setImageResource(R.drawable.register_man);
				}
				// Copied to a final local so the listener keeps this row's position.
				final int itemPosition = position;
				Button showOrhide = (Button)view.findViewById(R.id.showOrhide);
				showOrhide.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showOrHide(itemPosition);
					}
				});
				// Runs each time the selected row is drawn, so every redraw of it starts another
				// schedule fetch whose reply arrives as message 2.
				if(position == clickPosition){
					view.setBackgroundResource(R.drawable.register_hospital_list_bg_3);
					currentView = view;
					// These three codes are written to the shared params before the schedule
					// thread starts.
					Account.getInstance().getParams().put("hospital_registerHospitalCode",dataList.get(position).get("orgCode").toString());
					Account.getInstance().getParams().put("depart_registerDepartCode",dataList.get(position).get("departNo").toString());
					Account.getInstance().getParams().put("doctor_registerDoctorCode",dataList.get(position).get("staffNo").toString());
					workListRunnable = new RegisterWorkListRunnable(handler, RegisterAgainActivity.this);
					workListThread = new Thread(workListRunnable);
					handler.setThread(workListThread);
					workListThread.start();
				}
				return view;
			}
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
			/**
			 * Only stores the position; callers must notify the adapter for it to show.
			 */
			public void setPosition(int clickPosition){
				this.clickPosition = clickPosition;
			}
			
		}
		
		@Override
		public void onRefresh() {
			// Clears the list and redraws it before page 1 is requested again.
			dataList.clear();
			if (registerDoctorAdapter != null) {
				registerDoctorAdapter.notifyDataSetChanged();
			}
			Account.getInstance().getParams().put("page","1");
			registerAgainRunnable = new RegisterAgainRunnable(handler,this);
			thread = new Thread(registerAgainRunnable);
			handler.setThread(thread);
			thread.start();
			// Called right after the thread starts, so the refresh indicator ends before the new
			// page arrives.
			CommonUtil.getInstance().onFinishLoad(listView);
		}

		@Override
		public void onLoadMore() {
			// Reads the current page from the shared params and stores the next one, so "1"
			// becomes "2".
			int page = Integer.valueOf(Account.getInstance().getParams().get("page"));
			page++;
			Account.getInstance().getParams().put("page",page+"");
			// The field is replaced so message 1 reads this request's data.
			registerAgainRunnable = new RegisterAgainRunnable(handler,this);
			thread = new Thread(registerAgainRunnable);
			handler.setThread(thread);
			thread.start();
			CommonUtil.getInstance().onFinishLoad(listView);
		}
}
