/*
 * Shows where the logged-in patient stands in today's call queue. onCreate builds today's date as
 * a yyyy-MM-dd string, binds the views and starts a thread running QueueGetRegisterRecordRunnable.
 * That result arrives as message 1, which picks today's appointment, stores its org, department
 * and doctor codes in the shared Account params and starts a QueueRunnable thread. Message 2 then
 * fills the queue panel from that runnable's data. The refresh button repeats the whole chain from
 * the appointment query.
 */
package com.fenrivan.regionmt.queuing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.evaluate.EvaluateActivity;
import com.fenrivan.regionmt.main.MainMenuActivity;
import com.fenrivan.regionmt.personalcenter.Account;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QueueActivity extends CommonActivity {
	
	MainMenuActivity mainMenuActivity;
	QueueActivity activity;
	/**
	 * Appointment records from the last successful query, replaced as a whole on each message 1.
	 */
	private List<Map<String, Object>> accountlistItems = new ArrayList<Map<String,Object>>();
	String patiantCardNo; 
	String patiantName; 
	String hospitalString; 
	String officeString; 
	String doctorString; 
	String admTimeRangeString;
	String applicationNoString;
	
	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		
		// Must run before init(), because init() looks up views in the layout that build installs.
		build(this, R.layout.queue_info, "排队叫号信息", null, null);
		
		Calendar cd = Calendar.getInstance();
		Date date = new Date();
		cd.setTime(date);
		year=String.valueOf(cd.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, hence the +1. Months and days below 10 get a leading zero,
		// so month 3 becomes "03" and day 7 becomes "07", matching the zero-padded appointmentDate
		// strings compared in message 1.
		month=String.valueOf(cd.get(Calendar.MONTH)+1);
		if(Integer.parseInt(month)<10){
			month="0"+month;
		}
		day=String.valueOf(cd.get(Calendar.DAY_OF_MONTH));
		if(Integer.parseInt(day)<10){
			day="0"+day;
		}
		// Computed once in onCreate, so a refresh after midnight still compares against the day
		// the screen was opened.
		registerDate=new StringBuffer();
		registerDate.append(year).append("-").append(month).append("-").append(day);

		queueType="A";
		flush=true;
		
		init();
		
		// Worker runnables post messages here, and they are handled on the main thread, the only
		// place that touches the views and the cached JSON.
		handler = new RegionMTHandler(QueueActivity.this){
			 public void handleMessage(Message msg) {
			    	super.handleMessage(msg);
			    	switch (msg.what) {
			    	case 1:
			    		// The runnable stores its result before posting, so the thread is treated
			    		// as finished before the data is read.
			    		getRegisterThread.interrupt();//线程结束
						try {
							dataTemp_record = getRegisterRunnable.getDataTemp();
							
							if (dataTemp_record != null && dataTemp_record.getString("returnCode").equals("0")) {
									// Only entries with toAdmFlag "1" and today's date qualify.
									// The break stops at the first one, so at most one queue query
									// starts per reply even if several appointments match.
									accountlistItems=CommonUtil.getInstance().jSONArrayToList(dataTemp_record.getJSONArray("appointmentVoList"));
									for(int i=0;i<accountlistItems.size();i++){
										if(accountlistItems.get(i).get("toAdmFlag").toString().equals("1") 
												&& accountlistItems.get(i).get("appointmentDate").toString().equals(registerDate.toString())){
											orgCode=accountlistItems.get(i).get("orgCode").toString();
											// The codes go into the shared Account params so that
											// the query started next can read them from there
											// rather than from this activity.
											Account.getInstance().getParams().put("orgCode",orgCode);
											departNo=accountlistItems.get(i).get("departNo").toString();
											Account.getInstance().getParams().put("departNo",departNo);
											staffNo=accountlistItems.get(i).get("doctorCode").toString();
											Account.getInstance().getParams().put("staffNo",staffNo);
											hospitalString=accountlistItems.get(i).get("orgName").toString();
											officeString=accountlistItems.get(i).get("departName").toString();
											doctorString=accountlistItems.get(i).get("doctorName").toString();
											applicationNoString=accountlistItems.get(i).get("applicationNo").toString();
											admTimeRangeString=accountlistItems.get(i).get("admTimeRange").toString();
											
											// recordFound is never reset, so after one match a later
											// refresh with no match shows no "no call" message.
											recordFound=1;
											// Each match gets a fresh runnable and thread, and
											// handler.setThread rebinds the handler to the newest
											// worker.
											getQueueRunnable = new QueueRunnable(handler, QueueActivity.this);
											getQueueThread = new Thread(getQueueRunnable);
											handler.setThread(getQueueThread);
											getQueueThread.start();
											break;
										}
									}
									
									if(recordFound==0){
										CommonUtil.getInstance().showJumpMessage("您当前没有叫号", QueueActivity.this);
									}
										
							}else{
								
								CommonUtil.getInstance().showJumpMessage(dataTemp_record.getString("returnDesc"),QueueActivity.this);
							}
							handler.removeCallbacks(getRegisterThread);

						} catch (Exception e) {
							// A failed JSON lookup, such as a missing key, ends handling here with
							// only a debug log and leaves the views unchanged.
							Log.d(QueueActivity.this.getClass().getName(),
									String.valueOf(e.getLocalizedMessage()));

						}
						break;
					case 2:
						try {
							dataTemp_queue = getQueueRunnable.getDataTemp();
							
							if (dataTemp_queue != null && dataTemp_queue.getString("returnCode").equals("0")) {
									
									// The result panel stays hidden in the layout until the first
									// successful queue reply makes it visible.
									LinearLayout layout=(LinearLayout) findViewById(R.id.layout);
									layout.setVisibility(View.VISIBLE);
									hospital.setText(hospitalString);
									office.setText(officeString);
									doctor.setText(doctorString);
									applicationNo.setText(applicationNoString);
									waitAddr.setText(dataTemp_queue.getJSONObject("queueRemindVo").getString("admAddr"));
									nowCallNum.setText(dataTemp_queue.getJSONObject("queueRemindVo").getString("currQueue"));
									yourCallNum.setText(dataTemp_queue.getJSONObject("queueRemindVo").getString("queueNo"));
									hospitalPhoto.setImageResource(R.drawable.register_hospital);
									// admTimeRange was copied with toString, so an absent range
									// can arrive as the literal text "null". In that case the wait
									// time shows the unknown placeholder instead of appWaitTime.
									if("null".equals(admTimeRangeString)){
										waitTime.setText("未知");
									}else{
										waitTime.setText(dataTemp_queue.getJSONObject("queueRemindVo").getString("appWaitTime"));
									}
									
							}else{
								
								CommonUtil.getInstance().showJumpMessage(dataTemp_queue.getString("returnDesc"),QueueActivity.this);
							}
							handler.removeCallbacks(getQueueThread);

						} catch (Exception e) {
							Log.d(QueueActivity.this.getClass().getName(),
									String.valueOf(e.getLocalizedMessage()));

						}
						break;
			    	default:
			    		break;
			    	}
			    	
			 }
		};
		
		// The handler must already exist here because the runnable posts to it. The first query
		// runs as soon as the screen opens.
		getRegisterRunnable = new QueueGetRegisterRecordRunnable(handler,QueueActivity.this);
		getRegisterThread = new Thread(getRegisterRunnable);
		handler.setThread(getRegisterThread);
		getRegisterThread.start();
		
		//点击挂号和刷新
		
		registerRecord = (Button) this.findViewById(R.id.register);
		registerRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(QueueActivity.this,EvaluateActivity.class));
							
							}
		});
		
		flushBtn = (Button) this.findViewById(R.id.flush);
		flushBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flush=true;
							
				// Refresh builds a new runnable and thread, since a Thread can be started only
				// once.
				getRegisterRunnable = new QueueGetRegisterRecordRunnable(handler,QueueActivity.this);
				getRegisterThread = new Thread(getRegisterRunnable);
				handler.setThread(getRegisterThread);
				getRegisterThread.start();
							
						}
		});
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Removes this activity from the ExitManageUitl instance when it is destroyed.
		ExitManageUitl.getInstance().remove(this);
		
	}
	
	RegionMTRunnable getRegisterRunnable;
	RegionMTRunnable getQueueRunnable;

	RegionMTHandler handler;

	Thread getRegisterThread;
	Thread getQueueThread;

	/* 数据缓存 */
	private JSONObject dataTemp_record;
	private JSONObject dataTemp_queue;

	/* 已调用FLAG */
	Boolean flush;
	
	/* 获取当前时间 */
	String year;
	String month;
	String day;
	StringBuffer registerDate;
	
	/* 预约记录 */
	String orgCode;
	String departNo;
	String staffNo;
	String queueType;
	
	int recordFound=0;
	
	/* 点击 */
	Button registerRecord;
	Button flushBtn;
	
	/* 控件 */
	TextView hospital;
	TextView office;
	TextView doctor;
	
	ImageView hospitalPhoto;
	TextView waitAddr;
	TextView nowCallNum;
	TextView yourCallNum;
	TextView waitTime;
	TextView applicationNo;

	/* 初始化控件 */
	private void init() {

		// All view fields stay null until this runs, so it must come before any message handling.
		hospital=(TextView) this.findViewById(R.id.hospital);
		office=(TextView) this.findViewById(R.id.office);
		doctor=(TextView) this.findViewById(R.id.doctor);
		waitAddr=(TextView) this.findViewById(R.id.waitAddr);
		nowCallNum=(TextView) this.findViewById(R.id.nowCallNum);
		yourCallNum=(TextView) this.findViewById(R.id.yourCallNum);
		waitTime=(TextView) this.findViewById(R.id.waitTime);
		applicationNo=(TextView) this.findViewById(R.id.applicationNo);
		hospitalPhoto=(ImageView) this.findViewById(R.id.hospitalPhone);
		
	}


	
}
