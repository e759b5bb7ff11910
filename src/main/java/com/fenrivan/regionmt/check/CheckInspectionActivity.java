/*
 * Shows one inspection report. onCreate puts the report's table id and name from the intent into
 * the shared Account params, then starts a CheckInspectionRunnable on its own thread, which
 * fetches the report and posts message 1. The handler runs on the UI thread. It reads the
 * runnable's parsed JSON, turns its data array into listItems and sets a CheckInspectionAdapter on
 * the list. The header fields come from the first record and from the names passed in the intent.
 */
package com.fenrivan.regionmt.check;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CheckInspectionActivity extends CommonActivity {
	
	private RegionMTHandler handler;
	private Thread thread;
	private RegionMTRunnable runnable;

	TextView realNameTv;
	TextView hospitalNameTv;
	TextView deptNameTv;
	TextView inspectNameTv;
	TextView reportDateTv;
	
	/**
	 * Rows of the response's data array. Only the first entry is shown, and its nested indicator
	 * array fills the list.
	 */
	List<Map<String, Object>>listItems = null;
	
	String hospitalName,deptName,testProjCategoryName,tableId,tableName,inspectName,reportDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		build(this, R.layout.check_inspect, "检验报告", null, null);
		// The handler must exist before the runnable, because the runnable takes it in its
		// constructor. init must run before the thread starts, because the runnable reads tableId
		// and tableName from the Account params.
		handler_message();
		init();
		runnable = new CheckInspectionRunnable(handler,this);
		thread = new Thread(runnable);
		handler.setThread(thread);
		thread.start();
	}
	
	private void handler_message(){
		handler = new RegionMTHandler(this){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					try{
						// Only a state of "1" fills the list. Any other state, a null result or an
						// empty data array leaves the list unchanged. Any exception from here or
						// from building the adapter is only logged, such as a missing key or a
						// date that cannot be parsed.
						if(null != runnable.getDataTemp() && runnable.getDataTemp().getString("state").equals("1")){	
							listItems = CommonUtil.getInstance().jSONArrayToList(runnable.getDataTemp().getJSONArray("data"));
							if(listItems!=null && listItems.size()>0){						
								ListView listView=(ListView) findViewById(R.id.testReportList);
								listView.setAdapter(getTestReportDetailAdapter());
							}
						}
					}catch(Exception e){
						Log.d(CheckInspectionActivity.class.getName(), e.getLocalizedMessage()==null?"unknown exception":e.getLocalizedMessage());
					}
					break;
				}
			}
		};
	}
	
	private void init(){
		Bundle bundle=getIntent().getExtras();
		deptName=bundle.getString("deptName");
		hospitalName=bundle.getString("hospitalName");
		testProjCategoryName=bundle.getString("testProjCategoryName");
		// These keys reach the runnable through the shared params, and the runnable removes both
		// once it has built its URL.
		Account.getInstance().getParams().put("tableId", bundle.getString("tableId"));
		Account.getInstance().getParams().put("tableName", bundle.getString("tableName"));
	}
	
	@SuppressLint("SimpleDateFormat")
	private CheckInspectionAdapter getTestReportDetailAdapter(){
		CheckInspectionAdapter la=null;
		if(null != listItems && listItems.size() >= 1){
			Map<String, Object> map = new HashMap<String, Object>();						
				// Null and "null" values become empty strings. A blank date therefore shows as "",
				// and a missing indicator array becomes "".
				map = getMapByList(listItems.get(0));									
																				
				realNameTv=(TextView) findViewById(R.id.userNameShowTest);											
				hospitalNameTv=(TextView) findViewById(R.id.hospitalNameShowTest);										
				deptNameTv=(TextView) findViewById(R.id.officeNameShowTest);										
				inspectNameTv=(TextView) findViewById(R.id.sampleShowTest);
				reportDateTv=(TextView) findViewById(R.id.reportDateShowTest);
				
				realNameTv.setText(map.get("patientName").toString());
				hospitalNameTv.setText(hospitalName);
				deptNameTv.setText(deptName);
				inspectNameTv.setText(testProjCategoryName);
				String testDate=map.get("testReportDate").toString();
				if("".equals(testDate) || "null".equals(testDate)){
					reportDateTv.setText("");
				}else{
					// The date is read as milliseconds since the epoch and formatted in the
					// device's default time zone. A non-numeric value throws
					// NumberFormatException.
					Date testReportDateD = new Date(Long.parseLong(testDate));
					 SimpleDateFormat    sdf        =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );    
					 String testReportDate = sdf.format(testReportDateD);    
					reportDateTv.setText(testReportDate);
				}
				List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
				try {
					// If the indicator value was blanked to "", the cast throws, the stack trace
					// is printed and list stays empty, so the table is empty.
					list = CommonUtil.getInstance().jSONArrayToList((JSONArray) map.get("testrResIndicates"));
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> itemMap=new HashMap<String, Object>();
						itemMap=list.get(i);
						// Adds a display key to each row in place. For example, limits 3.5 and 5.5
						// give "3.5-5.5", and the adapter reads this key.
						itemMap.put("range", itemMap.get("normalRefLowerLimit")+"-"+itemMap.get("normalRefUpperLimit"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				CheckInspectionAdapter adapter =new CheckInspectionAdapter(CheckInspectionActivity.this, list);
				SimpleAdapter simpleAdapter=new SimpleAdapter(this, list, R.layout.check_inspect_listview_item, 
						new String[]{"testIndexName","testIndexResult","testIndexUint","range"}, 
						new int[]{R.id.itermNameShow,R.id.resultShow,R.id.unitShow,R.id.rangeShow});
				
				return adapter;
		}
		return la;
	}
	
	// Copies the map, replacing null and "null" values with empty strings
	private Map<String, Object> getMapByList(Map<String, Object> vm){
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<Map.Entry<String, Object>> it = vm.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			// Checking toString also catches JSONObject.NULL, whose string form is "null".
			if (null == entry.getValue() || "null".equals(entry.getValue().toString())) {
				map.put(entry.getKey(), "");
			} else {
				map.put(entry.getKey(), entry.getValue());
			}
		}
		return map;
	}
}
