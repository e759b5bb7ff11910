/*
 * Shows the account's visit-task messages, as fetched with read status 0, in a list. onCreate
 * builds the screen, binds the list view, then starts a RegisterTaskRunnable on a new thread. That
 * worker fetches the messages and posts what 1 to the handler made here, which runs on the main
 * thread. The handler reads the runnable's dataTemp, turns its JSON array into maps with
 * getJsonToList and hands them to RegisterTaskDataAdaper. handler and listRunable are shared
 * across the two threads, so the handler must exist before getRegisterTask starts the worker.
 */
package com.fenrivan.regionmt.personalcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.register.RegisterRecordActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RegisterTaskActivity extends CommonActivity
{
	ListView registerTaskListview;
	List<Map<String, Object>> dataSourceList = new ArrayList<Map<String, Object>>();
	RegisterTaskDataAdaper regTaskDataAdaper;
	RegionMTHandler handler;
	RegionMTRunnable listRunable;
	Thread listThread;
	int changeId;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        build(this, R.layout.personalcenter_register_task,"就诊任务",null,null);
        
        // Created before getRegisterTask because the runnable is built with this handler and posts
        // its results to it.
        handler = new RegionMTHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					try {
						// RegisterTaskRunnable rewrites JSON nulls as empty strings, so a missing
						// list arrives here as "" rather than an array.
						if (listRunable.getDataTemp().get("appMessageVoList").equals("")) {
							dataSourceList = new ArrayList<Map<String, Object>>();
						} else {
							JSONArray jsonArray = listRunable.getDataTemp().getJSONArray("appMessageVoList");
							dataSourceList = new ArrayList<Map<String, Object>>();
							dataSourceList = getJsonToList(jsonArray);
						}
						// An empty result shows a notice instead of setting an adapter, so the
						// list view keeps whatever it had.
						if (dataSourceList.size() < 1) {
							CommonUtil.getInstance().showJumpMessage("当前时间段没有就诊任务！", RegisterTaskActivity.this);
						} else {
							regTaskDataAdaper = new RegisterTaskDataAdaper(RegisterTaskActivity.this, dataSourceList);
							registerTaskListview.setAdapter(regTaskDataAdaper);
							registerTaskListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Every row opens the same record screen; the clicked position
									// is not passed on.
									startActivity(new Intent(RegisterTaskActivity.this, RegisterRecordActivity.class));
								}
							});
						}
						handler.removeCallbacks(listThread);
					} catch (Exception e) {
						Log.d(RegisterTaskActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
				}
			}
		};
	
		init();
		getRegisterTask();
    }
	
	
	private void init() {
		registerTaskListview = (ListView)findViewById(R.id.register_task_listview);
	}
	
	@SuppressLint("SimpleDateFormat")
	private List<Map<String, Object>> getRegisterTask() {
		listRunable = new RegisterTaskRunnable(handler, this);
		listThread = new Thread(listRunable);
		listThread.start();
		
		return dataSourceList;
	}
	
	private void changeReadStatus(int changeId) {
		Map<String, Object> map = new HashMap<String, Object>();
		if ("0".equals(dataSourceList.get(changeId).get("status"))) {
			dataSourceList.get(changeId).put("status", "1");
		}
	}
	
	// Each entry is a JSON array holding title, content, date, status and message id.
	public List<Map<String, Object>> getJsonToList(JSONArray jsonArray) {
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		List<String> jsonList = new ArrayList<String>();
		
		try {
			for (int x = 0; x < jsonArray.length(); x ++) {
				jsonList.add(jsonArray.get(x).toString());
			}
			
			for (int i = 0; i < jsonList.size(); i ++) {
				// Splits on commas outside double quotes; the lookahead accepts a comma only when
				// an even number of quotes follows it. For ["AppBook","a,b","d","0","7"] this
				// gives five parts, and "a,b" stays whole.
				String s1[]=jsonList.get(i).split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
				
				Map<String, Object> mapData = new HashMap<String, Object>();
				// The puts repeat on each pass, so only the last pass's values are kept, and by
				// then every part has had its brackets and quotes stripped.
				for(int j = 0; j < s1.length; j ++){
					s1[j]=s1[j].replaceAll("[\\[\\]\"]", "");
					mapData.put("title", s1[0]);
					mapData.put("date", s1[2]);
					mapData.put("content", s1[1]);
					mapData.put("status", s1[3]);
					mapData.put("msgId", s1[4]);
				}
				
				dataList.add(mapData);
			}
			return dataList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
}
