/*
 * Shows the user's medication reminders in a list and lets them add, edit or cancel one. onCreate
 * builds the handler first, since the list runnable needs it, then starts
 * Medication_ReminderListRunnable on a thread; its message 1 fills dataList and the adapter.
 * Tapping a row stores that row's fields in activity fields and its remindId in Account's shared
 * params, which the delete button's Medication_RemindeCancelRunnable reads; its message 2 shows
 * the result and, on confirmation, clears dataList and reloads. Edit and add both open
 * Medication_ReminderNewActivity, with edit passing the stored fields in a Bundle.
 */
package com.fenrivan.regionmt.medicationReminder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.check.CheckActivity;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.view.DialogView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Medication_ReminderMainActivity extends CommonActivity {

	private RegionMTHandler handler;
	private Medication_ReminderAdapter medication_ReminderAdapter;
	RegionMTRunnable listMedication_ReminderRunnable;
	private Thread thread;
	private LinearLayout medication_not_tips;
	private Button deleteBtn;
	private Button editBtn;
	private TableLayout medication_addButton;
	
	
	/**
	 * Fields of the row tapped last; each item click overwrites them, and the edit button reads
	 * them when pressed, not when it was bound.
	 */
	String name;
	String drugName;
	String remindDate;
	String remindTime;
	String remindRate;
	String taboo;
	String remindId;
	String remindFlag;
	
	/**
	 * Backing list of the adapter; message 1 appends to it, so it must be cleared before a reload
	 * or rows would repeat.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	RegionMTRunnable cancelMedication_ReminderRunnable;
	
	private ListView mlistview;
	/**
	 * Holds only the latest parsed batch; it is replaced on each message 1.
	 */
	private List<Map<String, Object>> accountlistItems = new ArrayList<Map<String, Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.medication_reminder_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mediccation_title);

		TextView title = (TextView)findViewById(R.id.medication_title);
		title.setText("用药提醒");
		handler_message();
		init_view();
		
		
		listMedication_ReminderRunnable = new Medication_ReminderListRunnable(handler,this);
		thread = new Thread(listMedication_ReminderRunnable);
		// The handler is given each new worker thread before it starts, here and for every later
		// reload or cancel.
		handler.setThread(thread);
		thread.start();
		ExitManageUitl.getInstance().addActivity(this);
	}
	
	private void handler_message(){
		handler = new RegionMTHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					try {
						// dataTemp is read from the current list runnable, which the confirm
						// dialog replaces before each reload.
						JSONArray jsonArray = listMedication_ReminderRunnable.getDataTemp().getJSONArray("data");
						accountlistItems = CommonUtil.getInstance().jSONArrayToList(jsonArray);
						dataList.addAll(accountlistItems);	
						// Empty result: hide the list and show the no-reminders tip instead.
						if(dataList.size() < 1){
							mlistview.setVisibility(View.GONE);
							medication_not_tips.setVisibility(View.VISIBLE);
						}else{
							// A new adapter is made per result; it reads dataList directly, so
							// nothing is passed in.
							medication_ReminderAdapter = new Medication_ReminderAdapter();
							mlistview.setAdapter(medication_ReminderAdapter);
							medication_ReminderAdapter.notifyDataSetChanged();
							//注册一个ListView 的 OnItemClickListener事件  
							mlistview.setOnItemClickListener(getOnItemClickListener());
						}
					} catch (Exception e) {
						// If "data" is missing or not an array, the exception is only logged and
						// dataList is left unchanged.
						Log.d(CheckActivity.class.getName(), e.getLocalizedMessage() != null?e.getLocalizedMessage():"unknown exception");
					}
					
					break;
				case 2:						
					try {
						JSONObject dataJson = cancelMedication_ReminderRunnable.getDataTemp();
						// returnCode "1" counts as a successful cancel; any other code just shows
						// returnDesc as a message.
						if(dataJson != null && dataJson.getString("returnCode").equals("1")){
							DialogView dialogView = new DialogView.Builder(Medication_ReminderMainActivity.this)
									.setMessage(dataJson.getString("returnDesc"))
									.setTitle("提示")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Cleared first because the reload's message 1 appends
											// to dataList.
											dataList.clear();//清空数据集合
											medication_ReminderAdapter.notifyDataSetChanged();
											listMedication_ReminderRunnable = new Medication_ReminderListRunnable(handler,Medication_ReminderMainActivity.this);
											Medication_ReminderMainActivity.this.thread = new Thread(listMedication_ReminderRunnable);
											handler.setThread(Medication_ReminderMainActivity.this.thread);
											Medication_ReminderMainActivity.this.thread.start();
										}
									}).create();
							// Not cancelable, so the list reload runs only through the confirm
							// button.
							dialogView.setCancelable(false);
							dialogView.show();					
							
						}else{
							CommonUtil.getInstance().showMessage(dataJson.getString("returnDesc"), Medication_ReminderMainActivity.this);
						}
					} catch (Exception e) {
						Log.d(Medication_ReminderMainActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					
					break;
				}
			}
			
		};
	}
	
	

	@Override
	protected void onResume() {
		// Runs on every resume, re-finding views and re-attaching the add and back listeners; it
		// does not reload the list.
		init_view();
		super.onResume();
	}

	/**
	 * 初始化
	 */
	private void init_view(){
		mlistview = (ListView) findViewById(R.id.medication_listview);			
		medication_not_tips = (LinearLayout)findViewById(R.id.medication_not_tips);
		medication_addButton = (TableLayout)findViewById(R.id.medication_add);
		
		TableLayout backButton = (TableLayout)findViewById(R.id.mediccation_back);
		
		CommonUtil.getInstance().returnUp(Medication_ReminderMainActivity.this,backButton);
		
		

		View.OnClickListener addListener = new View.OnClickListener() {				
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Medication_ReminderMainActivity.this,Medication_ReminderNewActivity.class);
				startActivity(intent);
			}
		};

		medication_addButton.setOnClickListener(addListener);
		

	}
	
	private AdapterView.OnItemClickListener getOnItemClickListener(){
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Reveals the delete/edit strip inside the tapped row's view only.
				final LinearLayout delete_lan = (LinearLayout)view.findViewById(R.id.delete_lan);
				delete_lan.setVisibility(View.VISIBLE);
				// Each row map must hold these keys with non-null values, since toString is called
				// on every one.
				name = dataList.get(position).get("name").toString();  //姓名
				drugName = dataList.get(position).get("drugName").toString(); //药品名称
				remindDate = dataList.get(position).get("remindDate").toString(); //开始结束时间
				remindTime = dataList.get(position).get("remindTime").toString(); //具体时间提醒
				remindRate = dataList.get(position).get("remindRate").toString(); //重复方式
				taboo = dataList.get(position).get("taboo").toString(); //用药禁忌
				remindId = dataList.get(position).get("remindId").toString();
				
				// Hand-off to Medication_RemindeCancelRunnable, which builds its URL from this key
				// and then removes it.
				Account.getInstance().getParams().put("remindId", remindId);
				deleteBtn = (Button)view.findViewById(R.id.medication_delete);//删除按钮
				View.OnClickListener deleteBtnListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each press makes a fresh runnable and thread; the handler's case 2 reads
						// this field, so it must be set before the thread starts.
						cancelMedication_ReminderRunnable = new Medication_RemindeCancelRunnable(handler, Medication_ReminderMainActivity.this);
						thread = new Thread(cancelMedication_ReminderRunnable);
						handler.setThread(thread);
						thread.start();
					}
				};
				deleteBtn.setOnClickListener(deleteBtnListener);
		
				// Read during the item click, before any button press, so the edit button still
				// sees this row's flag.
				remindFlag = dataList.get(position).get("remindFlag").toString();
				editBtn = (Button)view.findViewById(R.id.medication_edit);//编辑按钮
				View.OnClickListener editBtnListener = new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						// Same target as the add button; the Bundle extras carry the row being
						// edited.
						Intent intent = new Intent(Medication_ReminderMainActivity.this,Medication_ReminderNewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putCharSequence("remindFlag", remindFlag);
						bundle.putCharSequence("name", name);
						bundle.putCharSequence("drugName", drugName);
						bundle.putCharSequence("remindDate", remindDate);
						bundle.putCharSequence("remindTime", remindTime);
						bundle.putCharSequence("remindRate", remindRate);
						bundle.putCharSequence("taboo", taboo);
						bundle.putCharSequence("remindId", remindId);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				};
				editBtn.setOnClickListener(editBtnListener);
			}
		};
		return onItemClickListener;
	}
	
	
	/**
	 * Renders dataList rows; getItemId is just the position.
	 */
	private class Medication_ReminderAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so every call inflates a new row, and a row rebuilt on
			// scroll loses a delete strip revealed by a click.
			View view = LayoutInflater.from(Medication_ReminderMainActivity.this).inflate(R.layout.medication_reminder_main_item, null);
			TextView drug_name = (TextView) view.findViewById(R.id.medication_title);
			drug_name.setText(dataList.get(position).get("drugName").toString()); 
			
			TextView name = (TextView) view.findViewById(R.id.medication_myname);
			name.setText(dataList.get(position).get("name").toString());
			
			CheckBox medication_checkOpen = (CheckBox)view.findViewById(R.id.medication_checkOpen);
			// Checked only when remindFlag is exactly "1"; any other value leaves it unchecked.
			if("1".equals(dataList.get(position).get("remindFlag").toString())){
				medication_checkOpen.setChecked(true);
			}else{
				medication_checkOpen.setChecked(false);
			}
			
			TextView medication_mytime = (TextView)view.findViewById(R.id.medication_mytime);
			// The time view is filled with remindRate, the repeat setting.
			medication_mytime.setText(dataList.get(position).get("remindRate").toString()); 
			return view;		
		}	
	}
}
