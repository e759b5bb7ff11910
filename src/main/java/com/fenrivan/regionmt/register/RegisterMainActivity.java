/*
 * Shows the appointment home screen as three horizontal strips of hospitals, departments and
 * dates, each selection feeding the next. onCreate fills the strips with fixed rows, then starts a
 * hospital cache read whose result reaches the handler. Redrawing the selected hospital cell
 * starts a department lookup, and redrawing the selected department cell starts a date lookup.
 * Each lookup tries the local cache first and falls back to a network runnable, whose reply the
 * handler caches. The adapters write each selection into Account's shared params map. The
 * startFlag field makes each redraw chain run once per selection.
 */
package com.fenrivan.regionmt.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.MemoryCacheUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.main.MainMenuActivity;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.register.runnable.RegisterDateRunnable;
import com.fenrivan.regionmt.register.runnable.RegisterDepartMemoryCacheRunnable;
import com.fenrivan.regionmt.register.runnable.RegisterDepartRunnable;
import com.fenrivan.regionmt.register.runnable.RegisterHospitalMemoryCacheRunnable;
import com.fenrivan.regionmt.register.runnable.RegisterHospitalRunnable;
import com.fenrivan.regionmt.view.DialogView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Keeps the three lists, their adapters and the chain state as fields, because the handler, the
 * click listeners and the adapters' getView calls all read and replace them.
 */
public class RegisterMainActivity extends CommonActivity {
	
	/**
	 * Each Thread field holds the last thread started for its lookup, and each thread is also
	 * handed to the handler through setThread before start.
	 */
	private Thread thread;
	
	private Thread departThread, departMemoryCacheThread;
	
	private Thread dateThread, memoryCacheThread;
	
	private RegisterHospitalRunnable hospitalRunnable;
	
	private RegisterHospitalMemoryCacheRunnable hospitalMemoryCacheRunnable;
	
	private RegisterDepartRunnable departRunnable;
	
	private RegisterDepartMemoryCacheRunnable departMemoryCacheRunnable;
	
	private RegisterDateRunnable dateRunnable;
	
	/**
	 * Set to true when data arrives or a cell is clicked, so the next getView of a selected
	 * hospital or department cell starts the next lookup; case 3 of the handler sets it back to
	 * false, ending the chain.
	 */
	private boolean startFlag = false;
	
	private RegionMTHandler handler;
	
	/**
	 * Rows are maps keyed by the JSON field names, such as orgCode, orgName, orgOtherName and
	 * orgPhotoId; departments add departNo, departName and depPhotoId.
	 */
	private List<Map<String, Object>> hospitalDataList;
	   
	private List<Map<String, Object>> departDataList;
	
	/**
	 * The dates the date strip shows, built by dateToNextWeek from today's date.
	 */
	private List<Date> dateDataList;
	
	/**
	 * Each adapter is rebuilt by its showXxxGridView method, so click listeners always reach the
	 * adapter currently attached to the grid.
	 */
	private HospitalAdapter hospitalAdapter;
	
	private DepartAdapter departAdapter;
	
	private DateAdapter dateAdapter;
	
	//缓存工具
	private MemoryCacheUtil memoryCacheUtil = new MemoryCacheUtil(this);
	
	//可预约日期
	private List<String> registerDateList = new ArrayList<String>();
		 
	//可预约日期
	private Map<String, Boolean> registerDateMap = new HashMap<String, Boolean>();
		
	/**
	 * The setup calls must run in this order: findViewById needs the layout that build sets, and
	 * the cache thread starts last, after the handler it reports to exists.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		build(this, R.layout.register_main, "衢州市预约挂号", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title-bar back action clears the appointment map and all params before going
				// to the main menu, so no earlier choice carries over.
				Intent intent = new Intent(RegisterMainActivity.this, MainMenuActivity.class);
				Account.getInstance().getAppointMentMap().clear();
				Account.getInstance().getParams().clear();
				startActivity(intent);
				finish();
			}
		}, null);
		
		setHint();
		setBaiduVoice();
		search();
		showHospital();
		showDepart();
		showDate();
		
		// Fills all three strips before any data arrives; startFlag is still false here, so
		// drawing these cells writes params but starts no lookup.
		showDefault();
		
		Button register_main_btn = (Button) findViewById(R.id.register_main_btn);  
		register_main_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				// The chosen date comes from params, written by the date adapter; registerDateMap
				// holds a flag only for date cells already drawn, so the lookup relies on that
				// cell having been drawn.
				if(registerDateMap.get(Account.getInstance().getParams().get("registerDate"))) {
					// The next screen opens only when both the login check and the completeness
					// check pass.
					if((CommonUtil.getInstance().isLogin(RegisterMainActivity.this)) && (CommonUtil.getInstance().isComplete(RegisterMainActivity.this))) {
						Intent intent = new Intent(RegisterMainActivity.this, RegisterDoctorListActivity.class);
						startActivity(intent);
					}
				} else {
					DialogView.Builder builder = new DialogView.Builder(RegisterMainActivity.this);
					builder.setTitle("提示");
					// registerDate is formatted as yyyy-MM-dd, so substring(5, 10) keeps the MM-dd
					// part for the message.
					builder.setMessage(Account.getInstance().getParams().get("registerDate").substring(5, 10) + "没有排班，请选择其他日期");
					builder.setPositiveButton("确定", null);
					builder.create().show();
				}
			}
		});
		
		Button register_record_btn = (Button) findViewById(R.id.register_record_btn);  
		register_record_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				 // Uses the same login and completeness checks as the register button before
				 // showing the record screen.
				 if((CommonUtil.getInstance().isLogin(RegisterMainActivity.this)) && (CommonUtil.getInstance().isComplete(RegisterMainActivity.this))) {
					Intent intent = new Intent();  
					intent.setClass(RegisterMainActivity.this, RegisterRecordActivity.class); 
					startActivity(intent);
				}    
			}
		});
		
		ImageView register_main_info = (ImageView) findViewById(R.id.register_main_info);  
		register_main_info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {     
				Intent intent = new Intent();  
				intent.setClass(RegisterMainActivity.this, RegisterMainInfoActivity.class); 
				startActivity(intent);    
			}
		});
		
		// Runs on the main thread, so the grids can be rebuilt here. The what codes pair with the
		// runnables as follows: 1 hospital network, 2 department network, 3 dates, 4 hospital
		// cache, 5 department cache.
		handler = new RegionMTHandler(this) {
			@SuppressLint("ShowToast")
			@Override 
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// A reply counts only when returnCode is "0"; the hospital rows come from the
				// orgDepartStaffVo array. startFlag is set before the grid is rebuilt, so
				// redrawing the selected cell starts the department lookup.
				case 1:
					try { 
						if(hospitalRunnable.getDataTemp() != null) { 
							if(hospitalRunnable.getDataTemp().getString("returnCode").equals("0")) {
								hospitalDataList = CommonUtil.getInstance().jSONArrayToList(hospitalRunnable.getDataTemp().getJSONArray("orgDepartStaffVo"));
								startFlag = true;
								showHospitalGridView();
								
								// Stores the fresh list so the next hospital cache read can skip
								// the network.
								memoryCacheUtil.insertHospitalDataIntoMemoryCache(memoryCacheUtil.getReadableDatabase(), hospitalDataList);
							}	
						}
					} catch (Exception e) {
						  Log.d(RegisterMainActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
				// Same steps as case 1 for departments; the rebuild then redraws the selected
				// department cell, which starts the date lookup.
				case 2:
					try { 
						if(departRunnable.getDataTemp() != null) {
							if(departRunnable.getDataTemp().getString("returnCode").equals("0")) {
								departDataList = CommonUtil.getInstance().jSONArrayToList(departRunnable.getDataTemp().getJSONArray("orgDepartStaffVo"));
								startFlag = true;
								showDepartGridView();
								
								memoryCacheUtil.insertDepartDataIntoMemoryCache(memoryCacheUtil.getReadableDatabase(), departDataList);
							}
						}
					} catch (Exception e) {
						Log.d(RegisterMainActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
				// Recomputes the week of dates and collects the admDate of each appVoList entry
				// into registerDateList. An entry counts only when availableNum parses above 0 and
				// scheduleStatus is "N".
				case 3:
					try { 
						if(dateRunnable.getDataTemp() != null) {
							if(dateRunnable.getDataTemp().getString("returnCode").equals("0")) {
								// The list is rebuilt from the current day, so a strip drawn just
								// before midnight shifts by one day here.
								dateDataList = CommonUtil.getInstance().dateToNextWeek(new Date());
								
								List<Map<String, Object>> registerMapList = CommonUtil.getInstance().jSONArrayToList(dateRunnable.getDataTemp().getJSONArray("appVoList")); 
								for (int i = 0; i < registerMapList.size(); i++) {
										Map<String, Object> map = registerMapList.get(i);
										String availableNum = map.get("availableNum").toString();
										// A missing availableNum or scheduleStatus key throws on
										// toString, and the catch below then skips the grid
										// rebuild and the reset of startFlag.
										String scheduleStatus = map.get("scheduleStatus").toString();
										//余号大于0，且可用(不能是全停预约)
										if((Integer.valueOf(availableNum) > 0) && (scheduleStatus.equals("N"))) {
											// registerDateList is not emptied here; hospital and
											// department clicks clear it.
											registerDateList.add(map.get("admDate").toString());
										}	
								}
								// Rebuilding the date grid redraws every cell, and each cell looks
								// itself up in registerDateList and writes its flag into
								// registerDateMap.
								showDateGridView();
							}
						}
						// Runs whether or not returnCode was "0", so the chain stops after the
						// date stage even on a failed reply.
						startFlag = false;
	
					} catch (Exception e) {
						Log.d(RegisterMainActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
				// A non-empty cached list is used directly; a null or empty one starts the network
				// runnable, whose reply comes back as case 1.
				case 4:
				try {
					if((hospitalMemoryCacheRunnable.getDataList() != null) && (hospitalMemoryCacheRunnable.getDataList().size() > 0)) {
						hospitalDataList = hospitalMemoryCacheRunnable.getDataList();
						startFlag = true;
						showHospitalGridView();
					} else {
						// A new runnable is built on every fallback, because case 1 reads
						// getDataTemp from the hospitalRunnable field.
						hospitalRunnable = new RegisterHospitalRunnable(handler, RegisterMainActivity.this);
						thread = new Thread(hospitalRunnable);
						handler.setThread(thread);
						thread.start();
					}
				} catch (Exception e) {
					Log.d(RegisterMainActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
				}
				break;
				// Mirrors case 4 for departments; the network fallback replies as case 2.
				case 5:
					try {
						if((departMemoryCacheRunnable.getDataList() != null) && (departMemoryCacheRunnable.getDataList().size() > 0)) {
							departDataList = departMemoryCacheRunnable.getDataList();
							startFlag = true;
							showDepartGridView();
						} else {
							departRunnable = new RegisterDepartRunnable(handler, RegisterMainActivity.this);
							departThread = new Thread(departRunnable);
							handler.setThread(departThread);
							departThread.start();
						}
					} catch (Exception e) {
						Log.d(RegisterMainActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
				}
			}
		};
		
		// Starts the chain; its result is handled by case 4, which reads
		// hospitalMemoryCacheRunnable.
		hospitalMemoryCacheRunnable = new RegisterHospitalMemoryCacheRunnable(handler, this);
		memoryCacheThread = new Thread(hospitalMemoryCacheRunnable);
		handler.setThread(memoryCacheThread);
		memoryCacheThread.start();

	}
	
	   /**
	    * Drops the free-text search term each time the screen returns, so a later screen does not
	    * reuse an old query.
	    */
	   public void onResume() {
	    	super.onResume();
	    	
	    	Account.getInstance().getParams().remove("search_text");
	   }
	 
	   
	    /**
	     * Links the voice icon to the search text field through CommonUtil's baiDuVoice helper.
	     */
	    public void setBaiduVoice() {
	    	ImageView baiduVoice = (ImageView) findViewById(R.id.baiduVoice);
	    	TextView spinnerTextView = (TextView) findViewById(R.id.registerSearchText); 	
	    	CommonUtil.getInstance().baiDuVoice(baiduVoice, this, spinnerTextView);	
	    }
	   
	    /**
	     * The spinner's text decides which params key gets the query and which search_type is
	     * sent, and every branch opens RegisterFragmentActivity.
	     */
	    public void search() {
	    	Button registerSearchBtn = (Button) findViewById(R.id.registerSearchBtn);
	    	View.OnClickListener onClickListener = new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					 
					Spinner spinner = (Spinner) findViewById(R.id.register_spinner);
					// Read at click time, so the search uses whatever the spinner shows at that
					// moment.
					String spinnerText = spinner.getSelectedItem().toString();
					 
					TextView textView = (TextView) findViewById(R.id.registerSearchText);
					 
					String text = textView.getText().toString();
					 
					Intent intent = new Intent();
					// Hospital, department and doctor searches use search_type "0", "1" and "2";
					// each writes its own name key.
					if(spinnerText.equals("医院")) {
						 Account.getInstance().getParams().put("search_registerHospitalName", text);
						 intent.setClass(RegisterMainActivity.this, RegisterFragmentActivity.class);
						 Account.getInstance().getParams().put("search_type", "0");
					} else if(spinnerText.equals("科室")) {
						 Account.getInstance().getParams().put("search_registerDepartName", text);
						 intent.setClass(RegisterMainActivity.this, RegisterFragmentActivity.class);
						 Account.getInstance().getParams().put("search_type", "1");
					} else if(spinnerText.equals("医生")) {
						 Account.getInstance().getParams().put("search_registerDoctorName", text);
						 intent.setClass(RegisterMainActivity.this, RegisterFragmentActivity.class);
						 Account.getInstance().getParams().put("search_type", "2");
					} else if(spinnerText.equals("全部")) {
						 // The search-all branch uses the search_text key with search_type "0",
						 // the same type as a hospital search.
						 Account.getInstance().getParams().put("search_text", text);
						 intent.setClass(RegisterMainActivity.this, RegisterFragmentActivity.class);
						 Account.getInstance().getParams().put("search_type", "0");	
					} 	
					    	
					startActivity(intent);
				} 
		    };
		    registerSearchBtn.setOnClickListener(onClickListener);
	    }
	    
	    /**
	     * Changes the search field hint each time the spinner selection changes.
	     */
	    public void setHint() {
	    	final Spinner spinner = (Spinner) findViewById(R.id.register_spinner); 
	    	final TextView spinnerTextView = (TextView) findViewById(R.id.registerSearchText); 
	    	AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
				 
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// For the all choice the hint lists all three kinds; for any other choice it
					// is the spinner text followed by the word for name.
					if(spinner.getSelectedItem().toString().equals("全部")) {
						spinnerTextView.setHint("医院/科室/医生名称");
					} else {
						spinnerTextView.setHint(spinner.getSelectedItem().toString() + "名称");
					}
				}
				 
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					 
				}
			};
	    	spinner.setOnItemSelectedListener(listener);
	    }
	    
	/**
	 * JSONArray accepts the single-quoted keys in these literals. The three hospital rows and five
	 * department rows share one orgCode, and every department row's orgCode matches the fixed
	 * hospital rows.
	 */
	public void showDefault() {
		try {
			 // Drawing cell 0 of these rows writes hospital code "1" into params as the selected
			 // hospital.
			 hospitalDataList = CommonUtil.getInstance().jSONArrayToList(new JSONArray("[{'orgName':'医院','orgCode':'1','orgLevelCode':'三级甲等','orgAddr':'示例市示例路1号','administrativeLevelName':'','orgPhotoId':'','orgOtherName':'医院'},{'orgName':'医院','orgCode':'1','orgLevelCode':'三级甲等','orgAddr':'示例市示例路1号','administrativeLevelName':'','orgPhotoId':'','orgOtherName':'医院'},{'orgName':'医院','orgCode':'1','orgLevelCode':'三级甲等','orgAddr':'示例市示例路1号','administrativeLevelName':'','orgPhotoId':'','orgOtherName':'医院'}]"));
			 showHospitalGridView();
			    
			 departDataList = CommonUtil.getInstance().jSONArrayToList(new JSONArray("[{'departName':'科室','departNo':'1','orgName':'示例医院','orgCode':'1','administrativeLevelName':'','depPhotoId':'','depOtherName':'科室'},{'departName':'科室','departNo':'1','orgName':'示例医院','orgCode':'1','administrativeLevelName':'','depPhotoId':'','depOtherName':'科室'},{'departName':'科室','departNo':'1','orgName':'示例医院','orgCode':'1','administrativeLevelName':'','depPhotoId':'','depOtherName':'科室'},{'departName':'科室','departNo':'1','orgName':'示例医院','orgCode':'1','administrativeLevelName':'','depPhotoId':'','depOtherName':'科室'},{'departName':'科室','departNo':'1','orgName':'示例医院','orgCode':'1','administrativeLevelName':'','depPhotoId':'','depOtherName':'科室'}]"));
			 showDepartGridView();
			  
			 // The dates are drawn before any date reply arrives, so every cell shows as
			 // unavailable at first.
			 dateDataList = CommonUtil.getInstance().dateToNextWeek(new Date());
			 showDateGridView();
		} catch (Exception e) {
			 Log.d(getClass().getName(), String.valueOf(e.getLocalizedMessage()));
		}
	}
		 
	/**
	 * Lays the items out as one row with one column per item, so the strip's width grows with the
	 * item count.
	 */
	public void showGridView(GridView gridView, BaseAdapter baseAdapter, int size, AdapterView.OnItemClickListener onItemClickListener) {
		// Width is the item count times the 180 px column plus 15 px spacing; for example, 5
		// departments give 5 × 195 = 975 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size * (180 + 15), LinearLayout.LayoutParams.MATCH_PARENT); 
		gridView.setLayoutParams(params); 
		gridView.setColumnWidth(180);
		gridView.setHorizontalSpacing(15);
		gridView.setStretchMode(GridView.NO_STRETCH); 
		gridView.setNumColumns(size);
		gridView.setAdapter(baseAdapter);
		gridView.setOnItemClickListener(onItemClickListener);	
	}
		 
	/**
	 * Replaces the hospital adapter each time, so the selection goes back to cell 0 whenever new
	 * hospital data arrives.
	 */
	private void showHospitalGridView() {
			GridView gridView = (GridView) findViewById(R.id.hospitalGridView);
			hospitalAdapter = new HospitalAdapter();
			
			AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
				@Override 
				public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
					// The click sets startFlag so that redrawing the newly selected cell starts a
					// department lookup for that hospital.
					startFlag = true;
					
					hospitalAdapter.setPosition(position); 
					hospitalAdapter.notifyDataSetChanged();
					
					//清空出诊日期
					registerDateList.clear();
					// Clears both date collections and redraws the date strip, so every date shows
					// as unavailable until the new dates arrive.
					registerDateMap.clear();
					dateAdapter.notifyDataSetChanged();
				}
			};
			showGridView(gridView, hospitalAdapter, hospitalDataList.size(), onItemClickListener);
	 } 
	 
	/**
	 * The hospital list button drops search_text first, so the list screen does not open with a
	 * stale query.
	 */
	private void showHospital() {
		 	Button register_hospital_btn = (Button) findViewById(R.id.register_hospital_btn);
		 	register_hospital_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { 
					 Account.getInstance().getParams().remove("search_text");
					 Intent intent = new Intent();  
					 intent.setClass(RegisterMainActivity.this, RegisterHospitalActivity.class); 
					 startActivity(intent);  
				}
			});   
	  }
	 
	  /**
	   * Rebuilt on each department reply; cell 0 becomes the selected department again.
	   */
	  private void showDepartGridView() {
		    GridView gridView = (GridView) findViewById(R.id.departGridView);
			departAdapter = new DepartAdapter();
			 
			AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
				@Override 
				public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
					// Lets the redraw of the clicked cell start a date lookup, and clears the old
					// dates as the hospital click does.
					startFlag = true;
					
					departAdapter.setPosition(position); 
					departAdapter.notifyDataSetChanged();
					
					//清空出诊日期
					registerDateList.clear();
					registerDateMap.clear();
					dateAdapter.notifyDataSetChanged();
				}
			};
			// departDataList must already be set, because its size fixes the column count.
			showGridView(gridView, departAdapter, departDataList.size(), onItemClickListener);
	   }
	 
	  private void showDepart() {
		 	Button register_depart_btn = (Button) findViewById(R.id.register_depart_btn);
		 	View.OnClickListener onClickListener = new View.OnClickListener() {
				public void onClick(View v) { 
					Account.getInstance().getParams().remove("search_text");
					Intent intent = new Intent();  
					intent.setClass(RegisterMainActivity.this, RegisterDepartActivity.class); 
					startActivity(intent);    
				}
		    };
		 	register_depart_btn.setOnClickListener(onClickListener);
	   }
	 
      /**
       * Rebuilt by case 3 and by showDefault; the new adapter starts at cell 0, so the first date
       * becomes the selected one.
       */
      private void showDateGridView() {
    	  GridView gridView = (GridView) findViewById(R.id.dateGridView);
    	  dateAdapter = new DateAdapter();
			 
    	  AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
    		  @Override
    		  public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
    			  // Picking a date sets startFlag, but date cells start no request, so the flag
    			  // stays set until the next date reply.
    			  startFlag = true;
    			  
    			  dateAdapter.setPosition(position); 
    			  dateAdapter.notifyDataSetChanged();
    		  }
    	  };
    	  showGridView(gridView, dateAdapter, dateDataList.size(), onItemClickListener);
       }
		  
     /**
      * Opens the doctor screen after dropping search_text, as the hospital and department buttons
      * do.
      */
     private void showDate() {
    	  Button register_date_btn = (Button) findViewById(R.id.register_date_btn);
    	  View.OnClickListener onClickListener = new View.OnClickListener() {
				 public void onClick(View v) { 
					 Account.getInstance().getParams().remove("search_text");
					 Intent intent = new Intent();  
					 intent.setClass(RegisterMainActivity.this, RegisterDoctorActivity.class); 
					 startActivity(intent);   
				 }
		   };
		   register_date_btn.setOnClickListener(onClickListener);
       }
	 
	 /**
	  * Draws one cell per date; a cell is marked available when its yyyy-MM-dd text is in
	  * registerDateList.
	  */
	 @SuppressLint("SimpleDateFormat")
	 class DateAdapter extends BaseAdapter { 
		 	/**
		 	 * Starts at 0, so a fresh adapter selects the first date until setPosition changes it.
		 	 */
		 	int clickPosition = 0;
		 
		 	@SuppressLint("InflateParams")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a new view on every call and ignores convertView, so getView runs its
				// side effects for every cell it draws.
				View view = LayoutInflater.from(RegisterMainActivity.this).inflate(R.layout.register_main_date_item, null);   
			    
			    // One pattern yields the date and the short weekday together; splitting on the
			    // colon gives "yyyy-MM-dd" in part 0 and the weekday in part 1.
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd:EEE");
			    String date = sdf.format(dateDataList.get(position)).split(":")[0];
			    
			    // Linear scan over registerDateList; stays false when the list is empty, as it is
			    // before any date reply.
			    Boolean accessableFlag = false;
			    
			    //是否可用
				for (int i = 0; i < registerDateList.size(); i++) {
					if(date.equals(registerDateList.get(i))) {
						accessableFlag = true;
						break;
					}
				}
				//保存
				registerDateMap.put(date, accessableFlag);
			      
				// The flag is written into registerDateMap for every drawn cell, and the register
				// button reads it back.
				TextView registerDate = (TextView) view.findViewById(R.id.registerDate); 
			 	// Characters 5 to 9 of the date are MM-dd, which is what the cell shows.
			 	registerDate.setText(date.substring(5, 10));
			    				
			 	if(accessableFlag) {
			 		//可用
			 		registerDate.setBackgroundResource(R.drawable.register_date_access);
			 	} else {
			 		//不可用
			 		registerDate.setBackgroundResource(R.drawable.register_date_not_access);
			 	}
			   	
			    TextView registerWeek = (TextView) view.findViewById(R.id.registerWeek);
			    registerWeek.setText(sdf.format(dateDataList.get(position)).split(":")[1]);
			    
			    // Drawing the selected cell also updates the shared date label and params'
			    // registerDate, so the stored date follows whichever cell is marked selected.
			    if (position == clickPosition) {
					  TextView textView = (TextView) findViewById(R.id.register_date);
					  textView.setText(date);
					  view.setBackgroundResource(R.drawable.register_main_click_color);	
					  Account.getInstance().getParams().put("registerDate", date); 
				  }
			    
				return view; 
			}

			public void setPosition(int clickPosition) {
				this.clickPosition = clickPosition;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return dateDataList.get(position);
			}

			@Override
			public int getCount() {
				return dateDataList.size();
			}
	   } 
	  
	 /**
	  * Draws department cells the way HospitalAdapter draws hospital cells; drawing the selected
	  * cell stores the department and can start the date lookup.
	  */
	 class DepartAdapter extends BaseAdapter { 
		    /**
		     * Reset to 0 with each new adapter, so a fresh list selects its first department.
		     */
		    int clickPosition = 0;
		    
		 	@SuppressLint("InflateParams")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(RegisterMainActivity.this).inflate(R.layout.register_main_depart_item, null);   
						    
				//文本
				TextView departText = (TextView) view.findViewById(R.id.itemText);
				// Uses departName both for the cell text and for the selected-department label.
				departText.setText(departDataList.get(position).get("departName").toString());
				
				//图片
				String depPhotoId = departDataList.get(position).get("depPhotoId").toString();
				// An empty photo id gets the default register_depart drawable; otherwise "p" is
				// prefixed to make a drawable field name.
				if((depPhotoId != null) && (!depPhotoId.equals(""))) {
					depPhotoId = "p" + depPhotoId;
				} else {
					depPhotoId = "register_depart";
				}
				ImageView departImage = (ImageView) view.findViewById(R.id.itemImage);
			    // Looks up the drawable id by field name through reflection; if no such field
			    // exists the exception is logged and the cell keeps no image.
			    Class<R.drawable> clazz = R.drawable.class;
			    try {
			    	 departImage.setBackgroundResource(clazz.getDeclaredField(depPhotoId).getInt(null));
			    } catch(Exception e) {
			    	 Log.d(RegisterMainActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			    }
					
				// Only the selected cell writes the shared label and params, so the stored
				// department always matches the highlighted cell.
				if (position == clickPosition) {
					  TextView textView = (TextView) findViewById(R.id.register_departName); 
					  String register_departName = departDataList.get(position).get("departName").toString();
					  textView.setText(register_departName); 
					  view.setBackgroundResource(R.drawable.register_main_click_color);
					  // The department code comes from departNo and is stored under
					  // depart_registerDepartCode for the later screens.
					  Account.getInstance().getParams().put("depart_registerDepartCode", departDataList.get(position).get("departNo").toString()); 
					  Account.getInstance().getParams().put("depart_registerDepartName", departDataList.get(position).get("departName").toString()); 
					  
					  // startFlag guards the date request: getView runs on every redraw, and
					  // without it each redraw of the selected department would start another
					  // RegisterDateRunnable thread. Only a department of the selected hospital
					  // asks: placeholder or previous-hospital rows redrawn before the new
					  // departments arrive would otherwise answer first and clear startFlag.
					  if(startFlag && departDataList.get(position).get("orgCode").toString().equals(Account.getInstance().getParams().get("hospital_registerHospitalCode"))) {
						  dateRunnable = new RegisterDateRunnable(handler, RegisterMainActivity.this);
						  dateThread = new Thread(dateRunnable);
						  handler.setThread(dateThread);
						  dateThread.start();
					  }
				  }
			       
				return view; 
			}

			public void setPosition(int clickPosition) {
				this.clickPosition = clickPosition;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return departDataList.get(position);
			}

			@Override
			public int getCount() {
				return departDataList.size();
			}
	   }
	 
	 
	 /**
	  * Draws hospital cells; drawing the selected cell stores the hospital in params and, once
	  * startFlag is set, starts the department lookup.
	  */
	 class HospitalAdapter extends BaseAdapter {
		 
		    /**
		     * Reset to 0 with each new adapter, so the first hospital is selected when data
		     * arrives.
		     */
		    int clickPosition = 0;
		 
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
			   View view = LayoutInflater.from(RegisterMainActivity.this).inflate(R.layout.register_main_hospital_item, null);   

				//文本
			   	TextView hospitalText = (TextView) view.findViewById(R.id.itemText);
			   	// The cell shows orgOtherName, while the selected label below uses orgName.
			   	hospitalText.setText(hospitalDataList.get(position).get("orgOtherName").toString());
			   	
			   	//图片
			   	String orgPhotoId = hospitalDataList.get(position).get("orgPhotoId").toString();
				// Same photo rule as departments, with register_hospital as the default drawable.
				if((orgPhotoId != null) && (!orgPhotoId.equals(""))) {
					orgPhotoId = "p" + orgPhotoId;
				} else {
					orgPhotoId = "register_hospital";
				}
			   	ImageView hospitalImage = (ImageView) view.findViewById(R.id.itemImage);
			    Class<R.drawable> clazz = R.drawable.class;
			    try {
			    	 hospitalImage.setBackgroundResource(clazz.getDeclaredField(orgPhotoId).getInt(null));
			    } catch(Exception e) {
			    	 Log.d(RegisterMainActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			    }
				
				// Writing the hospital code here is what the department adapter compares each
				// row's orgCode against before it requests dates.
				if (position == clickPosition) {
					  TextView textView = (TextView) findViewById(R.id.register_orgName);                               
					  String register_orgName = hospitalDataList.get(position).get("orgName").toString();
					  textView.setText(register_orgName);
					  view.setBackgroundResource(R.drawable.register_main_click_color);
					  // hospital_registerHospitalCode and hospital_registerHospitalName hold the
					  // current choice in the shared params map.
					  Account.getInstance().getParams().put("hospital_registerHospitalCode", hospitalDataList.get(position).get("orgCode").toString());
					  Account.getInstance().getParams().put("hospital_registerHospitalName", hospitalDataList.get(position).get("orgName").toString());
				       
					  // Starts the department cache read, which the handler takes up as case 5.
					  // startFlag stays true, so every redraw of this cell starts another read
					  // until case 3 clears the flag.
					  if(startFlag) {
						      departMemoryCacheRunnable = new RegisterDepartMemoryCacheRunnable(handler, RegisterMainActivity.this);
							      departMemoryCacheThread = new Thread(departMemoryCacheRunnable);
							      handler.setThread(departMemoryCacheThread);
							      departMemoryCacheThread.start();
					  }
				}
				
				return view; 
			}
 
			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return hospitalDataList.get(position);
			}

			@Override
			public int getCount() {
				return hospitalDataList.size();
			}
			
		    public void setPosition(int clickPosition) {
		    		this.clickPosition = clickPosition;
		    }
	    }
		 
		/**
		 * The hardware back key opens the main menu and finishes this screen, returning true to
		 * consume the key. Unlike the title-bar action, it leaves the appointment map and params
		 * as they are; other keys go to the superclass.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = false;
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				Intent intent = new Intent();  
				intent.setClass(RegisterMainActivity.this, MainMenuActivity.class); 
				startActivity(intent);  
				finish();
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			return flag;
		}
}
