/*
 * Loads a list of messages for one theme and date range on background threads and shows it, with
 * replies coming back as numbered messages to one shared handler. onCreate builds the handler
 * first, then init copies the intent extras into fields and into the shared Account params, then
 * the notice request (theme "15") or the condition request starts. Handler codes 1 and 6 turn the
 * reply array into row maps through getJsonToList and bind a new adapter. A tap may start a
 * read-status request (code 2, then 1365 marks the row read) and then navigates. A confirmed long
 * press starts a clear request (code 3, then 1092 removes the row). changeId and deleteId carry
 * the row position from the listener to those later handler codes.
 */
package com.fenrivan.regionmt.personalcenter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.check.CheckActivity;
import com.fenrivan.regionmt.check.ThreadManage;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.queuing.QueueActivity;
import com.fenrivan.regionmt.register.RegisterRecordActivity;
import com.fenrivan.regionmt.view.DialogView;
import com.fenrivan.regionmt.view.ProgressDialogView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCenterListViewActivity extends CommonActivity {

	boolean initMark = false;
	RegionMTHandler handler;
	Thread listThread;
	RegionMTRunnable listRunable;
	ListView listview; //listview控件
	ProgressDialogView cpdDialog;
	List<Map<String, Object>> dataSourceList = new ArrayList<Map<String, Object>>(); //展示到页面数据
	MessageCenterDataAdapter msgAdapter; //列表
	String msgStatus;
	String themeValue;
	String startDate;   //开始日期
	String endDate; //结束日期
	String msgId;
	String userId; //用户ID 当前登陆用户ID
	/**
	 * init replaces this with the readStatus extra, and Bundle.getInt gives 0 when that extra is
	 * absent, so the 9 only holds before init runs.
	 */
	Integer readStatus = 9; //默认9
	/**
	 * Position of the last tapped row; code 1365 marks this index as read when the read-status
	 * reply succeeds.
	 */
	int changeId;
	/**
	 * Position of the last long-pressed row; code 1092 removes this index from whatever list
	 * dataSourceList holds when the reply arrives.
	 */
	int deleteId = 0;
	
	RegionMTRunnable listItemClickRunnable;
	Thread listItemClickThread;
	RegionMTRunnable listItemLongClickRunnable;
	Thread listItemLongClickThread;
	ThreadManage tm=ThreadManage.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		build(this, R.layout.personalcenter_message_listview, "消息中心", null, null);
	    
		// Created before init because the click listeners and every request runnable are given
		// this same handler to post their codes to.
		handler = new RegionMTHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what) {
				// Handles a list reply whose data carries the key appMessageVoList; code 6 below
				// does the same for the key dto.messageVo.appMessageVoList.
				case 1: { 
						try{
							// JSONObject.get throws when the key is missing, and the catch below
							// only logs it, so the list from the previous reply stays shown.
							if(!(listRunable.getDataTemp().get("appMessageVoList").equals("")) && listRunable.getDataTemp().get("appMessageVoList") != null) {	
								JSONArray jsonArray = listRunable.getDataTemp().getJSONArray( "appMessageVoList");
								dataSourceList = new ArrayList<Map<String, Object>>();  
								dataSourceList = getJsonToList(jsonArray);
							}else {
								dataSourceList = new ArrayList<Map<String, Object>>(); //要加上，否则下次进入仍然是上次的消息值  
							}
							// An empty result only shows a notice; the adapter is not replaced
							// here.
							if(dataSourceList.size()<1) {
								CommonUtil.getInstance().showJumpMessage("当前时间段没有消息！", MessageCenterListViewActivity.this);
							}else {
								msgAdapter = new MessageCenterDataAdapter(MessageCenterListViewActivity.this, dataSourceList);
								listview.setAdapter(msgAdapter);	
							}
							
							// Thread is a Runnable, so this only drops pending posts of that
							// object from the queue; it does not stop the thread.
							handler.removeCallbacks(listThread);
							
						}catch(Exception e){
							Log.d(MessageCenterListViewActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
						}
				}break;
				case 6: { 
						try{
							if(!(listRunable.getDataTemp().get("dto.messageVo.appMessageVoList").equals("")) && listRunable.getDataTemp().get("dto.messageVo.appMessageVoList") != null) {	
								JSONArray jsonArray = listRunable.getDataTemp().getJSONArray( "dto.messageVo.appMessageVoList");
								dataSourceList = new ArrayList<Map<String, Object>>();  
								dataSourceList = getJsonToList(jsonArray);
							}else {
								dataSourceList = new ArrayList<Map<String, Object>>();
							}
							if(dataSourceList.size()<1) {
								CommonUtil.getInstance().showJumpMessage("当前时间段没有消息！", MessageCenterListViewActivity.this);
							}else {
								msgAdapter = new MessageCenterDataAdapter(MessageCenterListViewActivity.this, dataSourceList);
								listview.setAdapter(msgAdapter);	
							}
							
							handler.removeCallbacks(listThread);
							
						}catch(Exception e){
							Log.d(MessageCenterListViewActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
						}
				}break;
				// Also sent by codes 2 and 3 when their reply cannot be read; the toast appears
				// only if cpdDialog exists and is showing.
				case 819: { 
					if(cpdDialog != null && cpdDialog.isShowing()) {
						cpdDialog.dismiss();
						Toast.makeText(MessageCenterListViewActivity.this, R.string.timeOut, Toast.LENGTH_LONG).show();
					}
				} break;
				
				// Reply to the read-status request started by a tap. The first map from
				// jsonObjectToList must hold returnCode "0" before the row is marked read.
				case 2 : {
					//先获取列表点击后的返回值，然后在做判断
					   try {
						   JSONObject jsonObject = (JSONObject) listItemClickRunnable.getDataTemp().get("dto.messageVo");    
						   //返回码是0表示读取消息成功，调用 changeReadStatus()方法
						   List<?> data = CommonUtil.getInstance().jsonObjectToList(jsonObject);
						   // An empty list from jsonObjectToList makes get(0) throw, which ends in
						   // code 819.
						   if(((Map<?, ?>) data.get(0)).get("returnCode").equals("0")) {
						       handler.sendEmptyMessage(1365); 
						   }
						    handler.removeCallbacks(listItemClickThread);
					   }catch (Exception e) {
						   handler.sendEmptyMessage(819); 
					}
				}break;
				
				// Code 3 comes from MessageCenterListItemLongClickRunnable. That runnable posts it
				// only after isNetSuccess passes and the parsed reply is stored in its dataTemp.
				case 3 : {
					//先获取长按点击返回值，然后根据返回值执行删除动作
					   try {
						   JSONObject jsonObject = (JSONObject) listItemLongClickRunnable.getDataTemp().get("dto.messageVo");
						   
						   List<?> data = CommonUtil.getInstance().jsonObjectToList(jsonObject);
						   if(((Map<?, ?>) data.get(0)).get("returnCode").equals("0")) {
						       handler.sendEmptyMessage(1092); 
						   }
						    handler.removeCallbacks(listItemLongClickThread);
					   }catch (Exception e) {
						   handler.sendEmptyMessage(819); 
					}
				}break;
				
				//改变读取状态
				case 1365: {
					// Updates the row map in place, then refreshes the adapter so the new status
					// is drawn.
					changeReadStatus(changeId); 
					msgAdapter.notifyDataSetChanged();
				}break;
				
				//后台处理成功后移除该消息
				case 1092: {
						// deleteId is an int, so this calls List.remove(int index) and not
						// remove(Object).
						dataSourceList.remove(deleteId);
						msgAdapter.notifyDataSetChanged();
						
				}break;
				}
			}
			
		};
		
		// init must run first because it sets themeValue. A missing themeValue extra leaves it
		// null, and the equals call then throws.
		init();
		if (themeValue.equals("15")) {
			getDataByNotice();
		} else {
			getDataByCondition();
		}
	}
	
	
	/**
	 * Each extra is kept both as a field and in the shared Account params, because the request
	 * runnables read their query values from those params. For example, the long-click runnable
	 * reads userId from them.
	 */
	private void init() {
		
		// Expects the launching intent to carry extras, because getExtras returns null when it has
		// none.
		Bundle bundle = getIntent().getExtras();
		themeValue = bundle.getString("themeValue");
		Account.getInstance().getParams().put("themeValue", themeValue);
		startDate = bundle.getString("startDate");
		Account.getInstance().getParams().put("startDate", startDate);
		endDate = bundle.getString("endDate");
		Account.getInstance().getParams().put("endDate", endDate);
		userId = bundle.getString("userId");
		Account.getInstance().getParams().put("userId", userId);
		readStatus = bundle.getInt("readStatus");
		// The number is stored as its text, for example 1 becomes "1".
		Account.getInstance().getParams().put("readStatus", readStatus.toString());
		
		listview = (ListView) findViewById(R.id.message_listview);
		
		//绑定ListView的点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Set before the request starts so the later code 1365 marks this row.
				changeId = position;
				msgId = dataSourceList.get(position).get("msgId").toString();
				// The request runnables read msgId from the shared params, not from this field.
				Account.getInstance().getParams().put("msgId", msgId);
				
				//1.若点击列表当前消息的status是0，则将其置为1，其它状态不改变
			    msgStatus = dataSourceList.get(position).get("status").toString();
				//2.根据msgId判断是否为有效消息
				 
			    if(msgId != null && msgId.length() != 0) {
			    	//通知类消息不需要修改状态
			    	if(msgStatus.equals("0")&&!"15".equals(themeValue)) {
						// Only unread rows (status "0") outside the notice theme start a
						// read-status request. jumpTo runs either way.
						listItemClickRunnable = new MessageCenterListItemClickRunnable(handler, MessageCenterListViewActivity.this);
						listItemClickThread = new Thread(listItemClickRunnable);
						listItemClickThread.start();
			    	}
			    	//根据themeValue跳转到对应页面
			    	
		    		jumpTo();
			    	
				}
			}
		});
		
	    //长按删除消息
		  listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			  
			@Override
			public boolean onItemLongClick(AdapterView<?> adaview, View view, int position,
					long id) {
				// Recorded now, before the dialog opens, so code 1092 removes the row that was
				// pressed.
				deleteId = position;
				msgId = dataSourceList.get(position).get("msgId").toString();
				// This overwrites any msgId a tap stored. The clear request builds its URL from
				// this value when its thread runs.
				Account.getInstance().getParams().put("msgId", msgId);
				//判断msgId是否有效
				if(msgId != null && msgId.length() != 0) {
					 DialogView dialog =new DialogView.Builder(MessageCenterListViewActivity.this)
						.setTitle("提示")
						.setMessage("删除消息！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener(){
							
							@Override
							public void onClick(DialogInterface dialog, int which) {	
									// The field must be assigned before the thread starts, because
									// code 3 reads the reply from
									// listItemLongClickRunnable.getDataTemp().
									listItemLongClickRunnable = new MessageCenterListItemLongClickRunnable(handler, MessageCenterListViewActivity.this);
									listItemLongClickThread = new Thread(listItemLongClickRunnable);
									handler.setThread(listItemLongClickThread);
									listItemLongClickThread.start();							
							}
						})
						.setNegativeButton("取消",new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {								
								// Cancelling only rebinds a new adapter over the same
								// dataSourceList.
								getData();
							}
						})
						.create();
				            // Not cancelable, so only one of the two buttons closes the dialog.
				            dialog.setCancelable(false);
				            dialog.show();
				            
				}	
			   // Returning true consumes the long press, so the normal click does not fire as well.
			   return true;	
			}	
		});	
	}
	

	//OnClickListener点击事件的入口
	private View.OnClickListener onclick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back:{ //关闭当前页面
				MessageCenterListViewActivity.this.finish();
			}break;

			//日期查询
			case R.id.messSlect_btn:{ 
				
				// startDate and endDate come only from the intent extras in init; the query runs
				// only when both are present.
				if(startDate == null || endDate == null) {
					DialogView dialog =new DialogView.Builder(MessageCenterListViewActivity.this)
					.setTitle("提示")
					.setMessage("请输入你要查询的日期！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {	
							
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {															
						}
					})
					.create();
		            dialog.setCancelable(false);
		            dialog.show();
				}else {
					if (startDate != null && endDate != null) {
					if (themeValue.equals("15")) {
						getDataByNotice();
					} else {
						getDataByCondition();
					}
					}
				}
				
			}break;
			
			default:break;
		    }
		}	
	};
	
	
	
	// 用当前数据重新设置列表适配器
	private void getData() {
		// A new adapter over the same list object redraws every row from the current data.
		msgAdapter = new MessageCenterDataAdapter(this, dataSourceList);
		listview.setAdapter(msgAdapter);
	}
	/**
	 * 功能概要:通过查询条件请求数据
	 */
	@SuppressLint("SimpleDateFormat")
	private List<Map<String, Object>> getDataByCondition() {
		//在新线程中请求数据，结果通过handler返回
		listRunable = new MessageCenterListInRunnable(handler, this);
		// The list reply is read from the listRunable field by codes 1 and 6, so the field is
		// replaced before the new thread starts.
		listThread = new Thread(listRunable);
		handler.setThread(listThread);                                    //将当前的listThread交给handler
		listThread.start();
		// Returns at once, before the request finishes; the new rows arrive later through the
		// handler.
		return dataSourceList;
	}
	
	/**
	 * Each array element is turned into a string and split on commas by position: 0 title, 1
	 * content, 2 date, 3 status, 4 msgId. For example, ["T","C","2020-01-01","0","7"] becomes
	 * title T, content C, date 2020-01-01, status 0, msgId 7. Only commas outside quotes split, so
	 * a comma inside a field stays in it. An element with fewer than 5 parts throws, and the list
	 * built up to that point is returned.
	 */
	public List<Map<String,Object>> getJsonToList(JSONArray jsonArray) {
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		List<String> jsonList = new  ArrayList<String>();
		try{
			for(int j = 0; j < jsonArray.length(); j++){
				// For a nested JSONArray, toString gives its JSON text, for example
				// ["T","C","2020-01-01","0","7"], which the split below takes apart.
				jsonList.add(jsonArray.get(j).toString());   
			}	
			for(int i = 0; i < jsonList.size(); i++) {
			  String s = jsonList.get(i);
			  // The lookahead splits on a comma only when an even number of quotes follows it up
			  // to the end of the string.
			  String s1[] = s.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
			  Map<String,Object> mapData = new HashMap<String,Object>(); 
			  for(int a = 0;a < s1.length;a++) {
			     s1[a] = s1[a].replaceAll("[\\[\\]\"]", ""); //去掉[]中括号和“”双引号
			     // These puts run on every pass of the loop. Only the last pass, after every part
			     // has been stripped, leaves the final values in the map.
			     mapData.put("title", s1[0]);
				 mapData.put("date", s1[2]);
				 mapData.put("content", s1[1]);
				 mapData.put("status", s1[3]);
				 mapData.put("msgId", s1[4]);
				 mapData.put("themeValue", themeValue);
			  }
				// An empty array gives an empty list, which code 1 or 6 turns into the "no
				// messages" notice.
				dataList.add(mapData);
			}
		return dataList;
	}catch(Exception e){
		e.printStackTrace();	
	}
		return dataList;
	}
	
	/**
	 * 功能概要:请求通告类消息数据
	 */
	@SuppressLint("SimpleDateFormat")
	private List<Map<String, Object>> getDataByNotice() {
		// Works like getDataByCondition, but uses the notice runnable and never calls
		// handler.setThread.
		listRunable = new MessageCenterListInterRunnable(handler, this);
		listThread = new Thread(listRunable);
		listThread.start();

		return dataSourceList;
	}
	
	
	@SuppressLint("SimpleDateFormat")
	private  static Date dateFormat(String format){
		Date date = null;  
		try {  
		date = new SimpleDateFormat("yyyy-MM-dd").parse(format);   //将String 转为java Date 类型  
		} catch (ParseException e) {  
		System.out.println("日期不符合规范或日期输入格式错误。");    
		}  
	return date; 
  }
	
	
	/**
	 * Only a "0" status becomes "1"; any other status is left as it is.
	 */
	private void  changeReadStatus(int changeId) {
		Map<String,Object> params = new HashMap<String,Object>();
		 // Calling equals on the constant means a row without a status gives false instead of
		 // throwing.
		 if("0".equals(dataSourceList.get(changeId).get("status"))){
			 dataSourceList.get(changeId).put("status", "1");   //将状态0改为1
		 }
	}
	
	/**
	 * 功能概要:根据themeValue跳转到预约记录、排队、签到页面
	 */
	private void jumpTo() {
		// Themes "10", "11" and "13" open the register record, queue and check pages. Any other
		// theme, including "15", stays on this list.
		if(themeValue.equals("10")) {
			Intent intent = new Intent();
			intent.setClass(this, RegisterRecordActivity.class);
			startActivity(intent);
		}else if(themeValue.equals("11")) {
			Intent intent = new Intent();
			intent.setClass(this, QueueActivity.class);
			startActivity(intent);
			
		}else if(themeValue.equals("13")){	
			Intent intent = new Intent();
			intent.setClass(this, CheckActivity.class);
			startActivity(intent);
		}else {
        	//15表示通告，不需要跳转页面
			themeValue.equals("15");
		}
	}

}
