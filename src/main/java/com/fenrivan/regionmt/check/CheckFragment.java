/*
 * Shows the patient's report index as one of two pager pages: index 0 lists inspect reports and
 * index 1 lists check reports. onCreate reads the page index from the arguments and builds the
 * progress dialog. onCreateView inflates the list, starts a request for the patient's reports and
 * wires row clicks to open a detail screen. The request's runnable fills the shared lists field,
 * then posts 291 on success or 290 on any exception to the handler. The handler dismisses the
 * dialog and either binds the rows or, when the result is empty or failed, flips the pager to the
 * other page and swaps the two tab button images.
 */
package com.fenrivan.regionmt.check;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.view.ProgressDialogView;
import com.fenrivan.regionmt.view.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ValidFragment","HandlerLeak"})
public class CheckFragment extends Fragment{
	// Key under which instance() stores the page index in the arguments bundle; onCreate reads it
	// back.
	private static String FRAGMEN_ID = "FRAGMENT_ID";//每个fragment所带的参数
	private Context context;
	View view;
	// 0 selects the inspect report page and 1 the check report page; any other value leaves view
	// unset in onCreateView.
	public int fragmentIndex;//用以标记是哪个fragment
	private ViewPager viewPager;
	ProgressDialogView cpdDialog;
	Button testReportBtn;
	Button inspectionBtn;
	String[] textColors;
	int[] images;
	int pDialogMark;
	ThreadManage tm=ThreadManage.getInstance();
	// Replaced with an empty list before each request, then by the request thread with the parsed
	// "data" rows; the handler reads it only after message 291.
	List<Map<String, Object>> lists;
	//医院，科室，检查项目.检验样本，报告日期
	String hospitalName;
	String deptName;
	String inspectName;
	String reportDate;
	String testProjCategoryName;
	//体检报告关联的TableId tableName
	String tableId;
	String tableName;
	TextView hospitalNameTv;
	TextView deptNameTv;
	TextView inspectNameTv;
	TextView reportDateTv;
	TextView tableIdTv;
	TextView tableNameTv;
	//下拉刷新
	PullToRefreshView mPullToRefreshView;
	
	// Built at field initialisation, so it is bound to the thread that creates the fragment and
	// runs the UI work below there.
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			//初始化全局变量
			images = new int[]{R.drawable.check_inspect_btn,R.drawable.check_inspect_btn_press,R.drawable.check_check_btn,R.drawable.check_check_btn_press};
			textColors = new String[]{"#249dd7","#595959"};//所有按钮的文字颜色
			// Needs context to be an Activity, which onCreate ensures by taking it from
			// getActivity().
			viewPager = (ViewPager) ((Activity) context).findViewById(R.id.health_remind_viewpager);
			testReportBtn =  (Button) ((Activity) context).findViewById(R.id.check_inspect_btn);
			inspectionBtn =  (Button) ((Activity) context).findViewById(R.id.check_check_btn);
			pDialogMark = 1;
			switch (msg.what) {
			// Posted by the request runnable when the HTTP call, JSON parsing or list conversion
			// throws.
			case 290://加载失败或超时
				cpdDialog.dismiss();
				Toast.makeText(context, R.string.timeOut, Toast.LENGTH_LONG).show();
				if(fragmentIndex == 0){
					viewPager.setCurrentItem(1);
					//将两个按钮的状态改变
					testReportBtn.setBackgroundResource(images[0]);
					inspectionBtn.setBackgroundResource(images[3]);
				}else if(fragmentIndex == 1){
					viewPager.setCurrentItem(0);
					testReportBtn.setBackgroundResource(images[1]);
					inspectionBtn.setBackgroundResource(images[2]);
				}
				break;
			case 291://成功获取数据
				if(cpdDialog!=null)
					cpdDialog.dismiss();
				// An empty result is handled like a failure but without the toast, so the user
				// lands on the other page.
				if(lists == null || lists.size() < 1){//数据为空时跳转到另外一个界面
					//数据为空时自动跳转到下一个界面
					if(fragmentIndex == 0){
						viewPager.setCurrentItem(1);
						//将两个按钮的状态改变
						testReportBtn.setBackgroundResource(images[0]);
						inspectionBtn.setBackgroundResource(images[3]);
					}else if(fragmentIndex == 1){
						viewPager.setCurrentItem(0);
						testReportBtn.setBackgroundResource(images[1]);
						inspectionBtn.setBackgroundResource(images[2]);
					}
				}else{//初始化view
					switch (fragmentIndex) {
					case 0:
						setInspectionData();
						break;
					case 1:
						setCheckData();
						break;
					default:
						break;
					}
				}
				break;
			case 546://对话框仍在显示时按超时处理
				// A no-op once 290 or 291 has already dismissed the dialog, so a late message
				// shows no toast.
				if(cpdDialog.isShowing()){
					cpdDialog.dismiss();
					Toast.makeText(context, R.string.timeOut, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		 }
	};
	// The index goes into the arguments so it survives recreation; onCreate later replaces the
	// passed context with getActivity().
	public static CheckFragment instance(Context context,int index){
		 CheckFragment newFragment = new CheckFragment(context);
		 Bundle bundle = new Bundle();
		 bundle.putInt(FRAGMEN_ID, index);
		 newFragment.setArguments(bundle);
		 return newFragment; 
	}
	@SuppressLint("ValidFragment")
	public CheckFragment(Context context){	
		this.context = context;
	}
	// The fragment manager restores a recreated screen's pages through this constructor.
	public CheckFragment(){
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read without a null check, so the fragment must have been built through
		// instance().
		Bundle bu = getArguments();
		//根据传进来的index来判断是第几个Fragment
		fragmentIndex = bu.getInt(FRAGMEN_ID);
		// The screen the page is attached to now, also after it was recreated.
		context = getActivity();
		 //进度对话框，加载数据用
        cpdDialog = CommonUtil.getInstance().showProgress(context, "加载中...", false);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both pages inflate the same list layout; only the request, the row layout and the view
		// IDs read on click differ.
		switch (fragmentIndex) {
		case 0:
			view = inflater.inflate(R.layout.check_listview, null);
			//获取数据
			try {
				// The request is asynchronous: this returns at once and the rows arrive later
				// through message 291, and exceptions thrown while starting it are only printed.
				getInpectionData();
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			ListView listView = (ListView)view.findViewById(R.id.health_plan_listView);
			//为listView设置点击事件,跳转到检验界面
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position,
						long id) {
					// Row values are read back from the row's text views, which setInspectionData
					// bound from the keys tableId, tableName, orgCode, departNo,
					// testProjCategoryName and testReportDate.
					CheckFragment.this.tableIdTv = (TextView)itemView.findViewById(R.id.tableIdTestReport);
					CheckFragment.this.tableId = tableIdTv.getText().toString();
					CheckFragment.this.tableNameTv = (TextView)itemView.findViewById(R.id.tableNameTestReport);
					CheckFragment.this.tableName = tableNameTv.getText().toString();
					CheckFragment.this.hospitalNameTv = (TextView)itemView.findViewById(R.id.personhealth_hospital);
					CheckFragment.this.deptNameTv = (TextView)itemView.findViewById(R.id.officeNameTestReport);
					CheckFragment.this.inspectNameTv = (TextView)itemView.findViewById(R.id.sampleTestReport);
					CheckFragment.this.reportDateTv = (TextView)itemView.findViewById(R.id.reportDateTestReport);
					Intent intent=new Intent();
					Bundle bu=new Bundle();
					bu.putString("tableId", tableId);
					bu.putString("tableName", tableName);
					bu.putString("hospitalName", hospitalNameTv.getText().toString());
					bu.putString("deptName", deptNameTv.getText().toString());
					bu.putString("inspectName", inspectNameTv.getText().toString());
					bu.putString("reportDate", reportDateTv.getText().toString());
					// Carries the same sample text as inspectName, after any "-" prefix was cut
					// off in setInspectionData.
					bu.putString("testProjCategoryName", inspectNameTv.getText().toString());
					intent.putExtras(bu);
					// Page 0 rows open CheckInspectionActivity with the bundle above as extras.
					intent.setClass(context, CheckInspectionActivity.class);
					startActivity(intent);
				}
			});

			break;
		case 1:
			view = inflater.inflate(R.layout.check_listview, null);
			//获取数据
			try {
				getCheckData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ListView listView1 = (ListView)view.findViewById(R.id.health_plan_listView);
			//为listView设置点击事件,跳转到检查界面
			listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position,
						long id) {
					// Same reading as the inspect page, but with the check row's view IDs from
					// setCheckData and no testProjCategoryName extra.
					CheckFragment.this.tableIdTv = (TextView)itemView.findViewById(R.id.tableIdInspection);
					CheckFragment.this.tableId = tableIdTv.getText().toString();
					CheckFragment.this.tableNameTv = (TextView)itemView.findViewById(R.id.tableNameInspection);
					CheckFragment.this.tableName = tableNameTv.getText().toString();
					CheckFragment.this.hospitalNameTv = (TextView)itemView.findViewById(R.id.inspection_report_hospital);
					CheckFragment.this.deptNameTv = (TextView)itemView.findViewById(R.id.officeNameinspect);
					CheckFragment.this.inspectNameTv = (TextView)itemView.findViewById(R.id.inspectionReportName);
					CheckFragment.this.reportDateTv = (TextView)itemView.findViewById(R.id.inspectionReportTime);
					Intent intent=new Intent();
					Bundle bu=new Bundle();
					bu.putString("tableId", tableId);
					bu.putString("tableName", tableName);
					bu.putString("hospitalName", hospitalNameTv.getText().toString());
					bu.putString("deptName", deptNameTv.getText().toString());
					bu.putString("inspectName", inspectNameTv.getText().toString());
					bu.putString("reportDate", reportDateTv.getText().toString());
					intent.putExtras(bu);
					intent.setClass(context, CheckCheckActivity.class);
					startActivity(intent);
				}
			});

			break;
		default:
			break;
		}

		return view;
	}
	// Starts the check report request and shows the dialog; the result comes back only through
	// lists and handler messages 290 and 291.
	private void getCheckData() {
		Account account = Account.getInstance();
		lists = new ArrayList<Map<String, Object>>();
		CommonUtil cu = CommonUtil.getInstance();
		String patientId = account.getPatientId();
		// The base address comes from the "mbsAddress" property; for patient id "P1" the path ends
		// in /findCheckReportIndex/P1/all/all.
		final String url = cu.getProperties("mbsAddress")+"/dhccApi/checkReport/index/findCheckReportIndex/"+patientId+"/all/all";
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					CommonHttpUtil hu = CommonHttpUtil.getInstance();
					String jsonDataStr = hu.getJsonDataByHttpPost(url);
					JSONObject jsonObj = new JSONObject(jsonDataStr);
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					// Assigned on the request thread before the message is sent, so the handler
					// sees the new rows.
					lists = CommonUtil.getInstance().jSONArrayToList(jsonArray);
					handler.sendEmptyMessage(291);
				} catch (Exception e) {
					// Any failure, including a response without a "data" array, ends here and
					// makes the handler switch pages.
					handler.sendEmptyMessage(290);
					e.printStackTrace();
				}
			}
		};
		tm.execRunnable(runnable);
		// Shown after the task is handed over; the handler dismisses it, so a very fast reply may
		// reach the handler before show() runs.
		cpdDialog.show();
		pDialogMark = 0;
	}
	// Mirrors getCheckData against the inspect report endpoint; failures inside the runnable are
	// caught there and never reach the throws clause.
	private void getInpectionData() throws JSONException, Exception {
		lists = new ArrayList<Map<String, Object>>();
		CommonUtil cu = CommonUtil.getInstance();
		Account account = Account.getInstance();
		String patientId = account.getPatientId();
		final String url = cu.getProperties("mbsAddress")+"/dhccApi/inspectReport/index/findInspectReportIndex/"+patientId+"/all/all";
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					CommonHttpUtil hu = CommonHttpUtil.getInstance();
					String jsonDataStr = hu.getJsonDataByHttpPost(url);
					JSONObject jsonObj = new JSONObject(jsonDataStr);
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					lists = CommonUtil.getInstance().jSONArrayToList(jsonArray);
					handler.sendEmptyMessage(291);
				} catch (Exception e) {
					handler.sendEmptyMessage(290);
					e.printStackTrace();
				}
			}
		};
		tm.execRunnable(runnable);
		cpdDialog.show();
		pDialogMark = 0;
	}
	// Copies each row with blanked nulls, turns the report date into readable text, keeps the part
	// of departNo after "-", then binds the rows to the list through a SimpleAdapter.
	private void setCheckData() {//设置页面数据
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		for(int i=0;i< lists.size();i++){
			 Map<String,Object> map2 = new HashMap<String, Object>();
			 map2 = getMapByList(lists.get(i));//将value为null的键值对替换为空字符串
			 //转换时间
			 String testReportDateS = map2.get("checkReportDate").toString();
			 // The value is taken as epoch milliseconds and formatted in the device's default time
			 // zone; non-numeric text makes Long.parseLong throw NumberFormatException on the main
			 // thread.
			 if (!"".equals(testReportDateS) && !"null".equals(testReportDateS)) {
					Date testReportDateD=new Date(Long.parseLong(testReportDateS));
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String testReportDate=sdf.format(testReportDateD);
					map2.put("checkReportDate", testReportDate);//重新赋值
				}else{
					map2.put("checkReportDate", "");
				}
			 String deparName = map2.get("departNo").toString();
				// Only the second segment is kept: "01-Cardiology" becomes "Cardiology", and
				// "a-b-c" becomes "b".
				if(deparName.contains("-")){
					String[] segs = deparName.split("-");
					map2.put("departNo", segs[1]);
				}
			 list.add(map2);
		}
		// Keys map to view IDs by position; tableId and tableName are bound so the click listener
		// can read them back from the row.
		SimpleAdapter simpleAdapter = new SimpleAdapter(context,
				list, R.layout.check_check_item, new String[]{
				"orgCode","departNo","checkProjName",
				"checkReportDate","tableId","tableName"}, 
				new int[]{R.id.inspection_report_hospital,R.id.officeNameinspect,R.id.inspectionReportName,
					R.id.inspectionReportTime,R.id.tableIdInspection,R.id.tableNameInspection});
		ListView listView = (ListView)view.findViewById(R.id.health_plan_listView);
		listView.setAdapter(simpleAdapter);
	}
	// Like setCheckData, but uses testReportDate and also trims testProjCategoryName; each row
	// must have departNo and testProjCategoryName keys, since a missing key yields null and
	// toString throws.
	private void setInspectionData() {//设置页面数据
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		for(int i=0;i< lists.size();i++){
			 Map<String,Object> map2 = new HashMap<String, Object>();
			 map2 = getMapByList(lists.get(i));//将value为null的键值对替换为空字符串
			 //转换时间
			 String testReportDateS = map2.get("testReportDate").toString();
			 if (!"".equals(testReportDateS) && !"null".equals(testReportDateS)) {
					Date testReportDateD=new Date(Long.parseLong(testReportDateS));
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String testReportDate=sdf.format(testReportDateD);
					map2.put("testReportDate", testReportDate);//重新赋值
				}else{
					map2.put("testReportDate", "");
				}
			 String deparName = map2.get("departNo").toString();
				if(deparName.contains("-")){
					String[] segs = deparName.split("-");
					map2.put("departNo", segs[1]);
				}
				// The field is overwritten for every row, so after the loop it holds the last
				// row's name before trimming.
				testProjCategoryName = map2.get("testProjCategoryName").toString();
				if(testProjCategoryName.contains("-")){
					String[] segs = testProjCategoryName.split("-");
					map2.put("testProjCategoryName", segs[1]);
				}
			 list.add(map2);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(context,
				list, R.layout.check_inspect_item, new String[]{
				"orgCode","departNo","testProjCategoryName",
				"testReportDate","tableId","tableName"}, 
				new int[]{R.id.personhealth_hospital,R.id.officeNameTestReport,R.id.sampleTestReport,
					R.id.reportDateTestReport,R.id.tableIdTestReport,R.id.tableNameTestReport});
		ListView listView = (ListView)view.findViewById(R.id.health_plan_listView);
		listView.setAdapter(simpleAdapter);
	}

	//map中有些字段显示为null，替换为空字符串
	private Map<String, Object> getMapByList(Map<String, Object> map2) {
		Map<String, Object> newMap = new HashMap<String, Object>();
		for(Iterator<Entry<String, Object>> it = map2.entrySet().iterator();it.hasNext();){
    		Entry<String,Object> entry = it.next();
    		if(entry.getValue() == null || "null".equals(entry.getValue().toString())){
    			newMap.put(entry.getKey(), "");
    		}else{
    			newMap.put(entry.getKey(), entry.getValue());
    		}
    	}
		return newMap;
	}
	
}
