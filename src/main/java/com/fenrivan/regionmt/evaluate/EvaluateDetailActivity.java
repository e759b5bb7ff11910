/*
 * Shows a doctor's details and lets the patient rate the doctor on five items, each scored 0 to 3,
 * plus a free-text note, then submits the rating on a background thread. Doctor and patient data
 * come from the shared Account parameter map. onCreate finds the views, loads those values, wires
 * the radio-group listeners and builds the handler before any submit can run. Each group's
 * listener keeps a string field in step with its checked button, and the commit click writes those
 * strings and the note back into the same map before starting EvaluateDetailCommitRunnable. The
 * result returns as a message to the handler, which either shows a confirm dialog that leads to
 * EvaluateActivity or shows the server's description text.
 */
package com.fenrivan.regionmt.evaluate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.view.DialogView;

import org.json.JSONObject;

/**
 * 评价详情
 */
public class EvaluateDetailActivity extends CommonActivity{
	/*医院*/
	TextView hospital;
	/*科室*/
	TextView office;
	/*医生*/
	String doctorString;
	TextView doctor;
	/*职称*/
	TextView jobTitle;
	/*服务态度：3非常满意      0非常不满意*/
	RadioGroup serviceAttitude;
	RadioButton serviceAttitudeThree;
	RadioButton serviceAttitudeTwo;
	RadioButton serviceAttitudeOne;
	RadioButton serviceAttitudeZero;
	/*专业水平：3非常满意      0非常不满意*/
	RadioGroup technicalLevel;
	RadioButton technicalLevelThree;
	RadioButton technicalLevelTwo;
	RadioButton technicalLevelOne;
	RadioButton technicalLevelZero;
	/*医德仪表：3非常满意      0非常不满意*/
	RadioGroup medicalEthics;
	RadioButton medicalEthicsThree;
	RadioButton medicalEthicsTwo;
	RadioButton medicalEthicsOne;
	RadioButton medicalEthicsZero;
	/*就医环境：3非常满意      0非常不满意*/
	RadioGroup environment;
	RadioButton environmentThree;
	RadioButton environmentTwo;
	RadioButton environmentOne;
	RadioButton environmentZero;
	/*总体评价：3非常满意      0非常不满意*/
	RadioGroup overallEvaluation;
	RadioButton overallEvaluationThree;
	RadioButton overallEvaluationTwo;
	RadioButton overallEvaluationOne;
	RadioButton overallEvaluationZero;
	/*语音评价*/
	TextView speechEvaluation;
	/*提交评价*/
	Button commit;
	
	/**
	 * Replaced on every commit click, so the handler reads the result from whichever runnable was
	 * created last.
	 */
	RegionMTRunnable commitRunnable;
	Thread commitThread;
	RegionMTHandler handler;
	int returnCode;
	String url;
	private PopupWindow popWindow;// 弹出层
	KeyboardListenRelativeLayout relativeLayout;
	
	/**
	 * Rebuilt on each call to initMenu, so these always refer to the latest popup's views.
	 */
	View view;
	EditText popEdit;
	Button success;
	String popEditString;
	
	/*医院编码*/
	String orgCodeString;
	/*科室编码*/
	String departNoString;
	/*医生编码*/
	String staffNoString;
	
	String hospitalString;
	String officeString;
	ImageView doctorPhote;
	String jobTitleCodeString;
	String patiantCardNoString;
	String patiantNameString; 
	
	String json;
	/**
	 * data receives the commit result inside the handler.
	 */
	private JSONObject data,dataTempRecord;
	/** 评价项 **/
	String serviceAttitudeString;
	String technicalLevelString;
	String medicalEthicsString;
	String environmentString;
	String overallEvaluationString;
	String speechEvaluationString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		build(this, R.layout.evaluate_detail, "医生评价" ,null,null);
		/*所有评价默认3*/
		serviceAttitudeString="3";
		technicalLevelString="3";
		medicalEthicsString = "3";
		environmentString = "3";
		overallEvaluationString="3";
		
		// Order matters: init finds the views that getParameter (the doctor photo) and allListener
		// (the five groups) use, so it must run first.
		init();
		getParameter();
		allListener();
		
		/*点击语音评价弹出框*/
		speechEvaluation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on each click, and the voice field stays hidden until that
				// popup's dismiss listener shows it again.
				initMenu();
				speechEvaluation.setVisibility(View.GONE);
			}
		});
		
		// Created before the commit click can fire, because that click hands this handler to the
		// runnable and registers the thread with it.
		handler = new RegionMTHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// Only message code 2 is handled; any other code passes through the switch with no
				// effect.
				case 2:
					try {
						// The result is read from the most recent runnable rather than from the
						// message itself.
						data = commitRunnable.getDataTemp();
						final DialogView dialog;
						// getString throws if returnCode or returnDesc is missing, and the catch
						// below handles that.
						if (data != null && data.getString("returnCode").equals("0")) {		/*如果回调的结果为0，代表成功*/
								dialog = new DialogView.Builder(EvaluateDetailActivity.this)
									.setTitle("提示")
									.setMessage(data.getString("returnDesc"))
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												EvaluateDetailActivity.this.finish();
												EvaluateDetailActivity.this.startActivity(new Intent(EvaluateDetailActivity.this,EvaluateActivity.class));
											}
										}).create();
								// Not cancelable, so only the confirm button closes it, and that
								// button closes this screen and opens EvaluateActivity.
								dialog.setCancelable(false);
								dialog.show();
							}
					else{
						// Any other return code shows the server's returnDesc text through the
						// shared utility.
						CommonUtil.getInstance().showJumpMessage(data.getString("returnDesc"),EvaluateDetailActivity.this);
					}
					} catch (Exception e) {
						// Any JSON or UI error here is swallowed after logging; a null message is
						// logged as the text "null", which Log.d accepts.
						Log.d(EvaluateDetailActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
				}
			}

		};
		
		commit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The note is read from the visible text view, so only text confirmed with the
				// popup's success button is sent. A popup closed by the back key leaves the
				// earlier text in place.
				speechEvaluationString=speechEvaluation.getText().toString();
				
				// All six values are written into the shared Account parameter map as strings
				// before the runnable is created and started.
				Account.getInstance().getParams().put("speechEvaluationString", speechEvaluationString);
				Account.getInstance().getParams().put("serviceAttitudeString", serviceAttitudeString);
				Account.getInstance().getParams().put("technicalLevelString", technicalLevelString);
				Account.getInstance().getParams().put("medicalEthicsString", medicalEthicsString);
				Account.getInstance().getParams().put("environmentString", environmentString);
				Account.getInstance().getParams().put("overallEvaluationString", overallEvaluationString);
				// Each click creates a new runnable and a new thread, and the thread is passed to
				// the handler before it starts.
				commitRunnable = new EvaluateDetailCommitRunnable(handler, EvaluateDetailActivity.this);
				commitThread = new Thread(commitRunnable);
				handler.setThread(commitThread);
				commitThread.start();
			}
		});
	}
	
	private void init() {
		
		serviceAttitude = (RadioGroup) findViewById(R.id.serviceAttitude);
		// Within each group the score runs opposite to the id suffix: the Three button is found by
		// the id ending in 0, and the Zero button by the id ending in 3.
		serviceAttitudeThree = (RadioButton) findViewById(R.id.serviceAttitude0);
		serviceAttitudeTwo = (RadioButton) findViewById(R.id.serviceAttitude1);
		serviceAttitudeOne = (RadioButton) findViewById(R.id.serviceAttitude2);
		serviceAttitudeZero = (RadioButton) findViewById(R.id.serviceAttitude3);
		
		technicalLevel = (RadioGroup) findViewById(R.id.technicalLevel);
		technicalLevelThree = (RadioButton) findViewById(R.id.technicalLevel0);
		technicalLevelTwo = (RadioButton) findViewById(R.id.technicalLevel1);
		technicalLevelOne = (RadioButton) findViewById(R.id.technicalLevel2);
		technicalLevelZero = (RadioButton) findViewById(R.id.technicalLevel3);
		
		medicalEthics = (RadioGroup) findViewById(R.id.medicalEthics);
		medicalEthicsThree = (RadioButton) findViewById(R.id.medicalEthics0);
		medicalEthicsTwo = (RadioButton) findViewById(R.id.medicalEthics1);
		medicalEthicsOne = (RadioButton) findViewById(R.id.medicalEthics2);
		medicalEthicsZero = (RadioButton) findViewById(R.id.medicalEthics3);
		
		environment = (RadioGroup) findViewById(R.id.environment);
		environmentThree = (RadioButton) findViewById(R.id.environment0);
		environmentTwo = (RadioButton) findViewById(R.id.environment1);
		environmentOne = (RadioButton) findViewById(R.id.environment2);
		environmentZero = (RadioButton) findViewById(R.id.environment3);
		
		overallEvaluation = (RadioGroup) findViewById(R.id.overallEvaluation);
		overallEvaluationThree = (RadioButton) findViewById(R.id.overallEvaluation0);
		overallEvaluationTwo = (RadioButton) findViewById(R.id.overallEvaluation1);
		overallEvaluationOne = (RadioButton) findViewById(R.id.overallEvaluation2);
		overallEvaluationZero = (RadioButton) findViewById(R.id.overallEvaluation3);
		hospital = (TextView) findViewById(R.id.hospital);
		office = (TextView) findViewById(R.id.office);
		doctor = (TextView) findViewById(R.id.doctor);
		jobTitle = (TextView) findViewById(R.id.jobTitle);
		commit = (Button) findViewById(R.id.commit);
		speechEvaluation = (TextView) findViewById(R.id.speechEvaluation);
		doctorPhote = (ImageView) findViewById(R.id.doctorPhoto);
		// The header texts come straight from the shared map keys orgName, departName and
		// doctorName.
		hospital.setText(Account.getInstance().getParams().get("orgName"));
		office.setText(Account.getInstance().getParams().get("departName"));
		doctor.setText(Account.getInstance().getParams().get("doctorName"));
		String jobTitleCode=Account.getInstance().getParams().get("jobTitleCode");
		// Only the literal text null maps to the unknown-title label; any other non-null value is
		// shown as it is.
		if("null".equals(jobTitleCode)){
			jobTitle.setText("职称未知");
		}
		else{
			jobTitle.setText(jobTitleCode);	
		}
	}
	
	/** 弹出语音评价框 **/
	private void initMenu() {
		// The popup layout is inflated fresh here, so the text and listeners of an earlier popup
		// are not reused.
		view = getLayoutInflater().inflate(R.layout.evaluate_popwindow,null);		
		// Full width and content height, and not focusable at construction; focus is turned on
		// below so the edit box can take keyboard input.
		popWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);		
		popEdit = (EditText) view.findViewById(R.id.popEdit);
		// Starts with the current note so the user edits it rather than retyping it.
		popEdit.setText(speechEvaluation.getText().toString());
		popEdit.setFocusable(true);
		popEdit.setFocusableInTouchMode(true);
		InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard's shown state as the popup opens.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);		
		
		/*设置 popwidow出现软键盘时不会被键盘盖住*/
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored to the bottom edge with no offset.
		popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		success = (Button) view.findViewById(R.id.success);
		// Any back-key event reaching this view is consumed, even when the popup is not showing.
		// When the popup is showing, the handler also sets the activity window's soft input mode
		// to hidden before dismissing the popup.
		view.setOnKeyListener(new View.OnKeyListener() {  
		       @Override  
		       public boolean onKey(View v, int keyCode, KeyEvent event) {  
		           if (keyCode == KeyEvent.KEYCODE_BACK) { 
		        	   if (popWindow != null && popWindow.isShowing()) {
		        		   getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		        		   popWindow.dismiss();
		        	   }  
		               return true;  
		           } else {  
		               return false;  
		           }  
		       }  
		});
		
		/*弹出框关闭后重新显示语音评价*/
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs for each dismissal in this method (back key, success button, or the
				// immediate close below), so the voice field becomes visible again after each of
				// them.
				speechEvaluation.setVisibility(View.VISIBLE);
			}
		});
		
		// Closes the new popup at once when the activity window's soft input mode equals the
		// hidden state, which is the value the back-key handler above writes.
		if(getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
			popWindow.dismiss();  
		}
		
		// Caps the note at 100 characters.
		popEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Only the length of this sequence is read later, in afterTextChanged.
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = popEdit.getSelectionStart();
				selectionEnd = popEdit.getSelectionEnd();
				// Over 100 characters, the character just before the cursor is removed. For
				// example, typing the 101st character at the end with the cursor at 101 deletes
				// the range 100 to 101. The text is then set again and the cursor restored to its
				// old index, or to the end where that index is past the shortened text.
				if (temp.length() > 100) {
					Toast.makeText(EvaluateDetailActivity.this,
							"超过了限制范围", Toast.LENGTH_SHORT).show();
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					// Setting the text runs this watcher again. When only one character over was
					// typed, that nested run sees 100 characters, so its check is false and it
					// stops there.
					popEdit.setText(s);
					popEdit.setSelection(Math.min(tempSelection, s.length()));
				}
			}
		});
		
		success.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				// Confirming copies the edited text back to the voice field, which is the value
				// the commit click reads later.
				popEditString=popEdit.getText().toString();
				speechEvaluation.setText(popEditString);
				popWindow.dismiss();
			}
		});
	}
	
	
	private void getParameter() {
		// These copies come from the same shared map that init used; the patient's card number and
		// name come from the account itself.
		orgCodeString=Account.getInstance().getParams().get("orgCode");
		departNoString=Account.getInstance().getParams().get("departNo");
		staffNoString=Account.getInstance().getParams().get("staffNo");
		hospitalString=Account.getInstance().getParams().get("orgName");
		officeString=Account.getInstance().getParams().get("departName");
		doctorString=Account.getInstance().getParams().get("doctorName");
		jobTitleCodeString=Account.getInstance().getParams().get("jobTitleCode");
		patiantCardNoString=Account.getInstance().getIdCard();
		patiantNameString=Account.getInstance().getRealName();
		/*显示医生照片*/
		String photo = Account.getInstance().getParams().get("photo");
		// A null or empty photo entry falls back to the default drawable. Otherwise the entry is
		// Base64-decoded into bytes, and if those bytes are not a decodable image, decodeByteArray
		// returns null and the image view is cleared.
		if(photo!=null&&!photo.equals("")){
			byte[] bitmapArray = Base64.decode(photo, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
			doctorPhote.setImageBitmap(bitmap);	
		}else{
			doctorPhote.setImageResource(R.drawable.register_man);
		}
		
	}
	
	
	private void allListener() {
/*服务态度：3非常满意      0非常不满意*/
	serviceAttitude.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == serviceAttitudeThree.getId()) {
				serviceAttitudeString = "3";
				serviceAttitudeThree.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				serviceAttitudeThree.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
			if (checkedId == serviceAttitudeTwo.getId()) {
				serviceAttitudeString = "2";
				serviceAttitudeTwo.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				serviceAttitudeTwo.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
			if (checkedId == serviceAttitudeOne.getId()) {
				serviceAttitudeString = "1";
				serviceAttitudeOne.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				serviceAttitudeOne.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
			if (checkedId == serviceAttitudeZero.getId()) {
				serviceAttitudeString = "0";
				serviceAttitudeZero.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				serviceAttitudeZero.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
		}
	});
/*专业水平：3非常满意      0非常不满意*/
	technicalLevel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == technicalLevelThree.getId()) {
				technicalLevelString = "3";
				technicalLevelThree.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				technicalLevelThree.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
			if (checkedId == technicalLevelTwo.getId()) {
				technicalLevelString = "2";
				technicalLevelTwo.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				technicalLevelTwo.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
			if (checkedId == technicalLevelOne.getId()) {
				technicalLevelString = "1";
				technicalLevelOne.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				technicalLevelOne.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
			if (checkedId == technicalLevelZero.getId()) {
				technicalLevelString = "0";
				technicalLevelZero.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				technicalLevelZero.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
		}
	});
/*医德仪表：3非常满意      0非常不满意*/
	medicalEthics.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == medicalEthicsThree.getId()) {
				medicalEthicsString = "3";
				medicalEthicsThree.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				medicalEthicsThree.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
			if (checkedId == medicalEthicsTwo.getId()) {
				medicalEthicsString = "2";
				medicalEthicsTwo.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				medicalEthicsTwo.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
			if (checkedId == medicalEthicsOne.getId()) {
				medicalEthicsString = "1";
				medicalEthicsOne.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				medicalEthicsOne.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
			if (checkedId == medicalEthicsZero.getId()) {
				medicalEthicsString = "0";
				medicalEthicsZero.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				medicalEthicsZero.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
		}
	});
/*就医环境：3非常满意      0非常不满意*/
	environment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == environmentThree.getId()) {
				environmentString = "3";
				environmentThree.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				environmentThree.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
			if (checkedId == environmentTwo.getId()) {
				environmentString = "2";
				environmentTwo.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				environmentTwo.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
			if (checkedId == environmentOne.getId()) {
				environmentString = "1";
				environmentOne.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				environmentOne.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
			if (checkedId == environmentZero.getId()) {
				environmentString = "0";
				environmentZero.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				environmentZero.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
		}
	});
/*总体评价：3非常满意      0非常不满意*/
	overallEvaluation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == overallEvaluationThree.getId()) {
				overallEvaluationString = "3";
				overallEvaluationThree.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				overallEvaluationThree.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
			if (checkedId == overallEvaluationTwo.getId()) {
				overallEvaluationString = "2";
				overallEvaluationTwo.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				overallEvaluationTwo.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
			if (checkedId == overallEvaluationOne.getId()) {
				overallEvaluationString = "1";
				overallEvaluationOne.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				overallEvaluationOne.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
			if (checkedId == overallEvaluationZero.getId()) {
				overallEvaluationString = "0";
				overallEvaluationZero.setTextColor(getResources().getColor(R.color.evaluate));
			} else {
				overallEvaluationZero.setTextColor(getResources().getColor(R.color.evaluateoff));
			}
		}
	});
		
	}
	/** 设置服务态度选项 **/
	private void serviceAttitude(int score){
		// When it changes the checked button, checking it also fires the group's listener, which
		// stores the score string and recolours all four buttons. Scores outside 0 to 3 change
		// nothing.
		switch (score){
    	case 0:
    		serviceAttitudeZero.setChecked(true);
			// The colour is also set directly here, matching what the listener applies.
			serviceAttitudeZero.setTextColor(getResources().getColor(R.color.evaluate));
			break;
		case 1:
			serviceAttitudeOne.setChecked(true);
			serviceAttitudeOne.setTextColor(getResources().getColor(R.color.evaluate));
			break;
		case 2:
			serviceAttitudeTwo.setChecked(true);
			serviceAttitudeTwo.setTextColor(getResources().getColor(R.color.evaluate));
			break;
		case 3:
			serviceAttitudeThree.setChecked(true);
			serviceAttitudeThree.setTextColor(getResources().getColor(R.color.evaluate));
			break;
    	}
	}
	/** 设置专业水平选项 **/
	private void technicalLevel(int score){
		// Unlike the service-attitude setter, this only checks the button; the colour and the
		// score string come from the group listener when the check changes. Scores outside 0 to 3
		// change nothing.
		switch (score) {
    	case 0:
    		technicalLevelZero.setChecked(true);
			break;
		case 1:
			technicalLevelOne.setChecked(true);
			break;
		case 2:
			technicalLevelTwo.setChecked(true);
			break;
		case 3:
			technicalLevelThree.setChecked(true);
			break;
    	}
	}
	/** 设置医德仪表选项 **/
	private void medicalEthics(int score){
		// Same as the technical-level setter, for the ethics group; scores outside 0 to 3 are
		// ignored.
		switch (score) {
    	case 0:
			medicalEthicsZero.setChecked(true);
			break;
		case 1:
			medicalEthicsOne.setChecked(true);
			break;
		case 2:
			medicalEthicsTwo.setChecked(true);
			break;
		case 3:
			medicalEthicsThree.setChecked(true);
			break;
    	}
	}
	/** 设置就医环境选项 **/
	private void environment(int score){
		// Same as the technical-level setter, for the environment group; scores outside 0 to 3 are
		// ignored.
		switch (score) {
    	case 0:
			environmentZero.setChecked(true);
			break;
		case 1:
			environmentOne.setChecked(true);
			break;
		case 2:
			environmentTwo.setChecked(true);
			break;
		case 3:
			environmentThree.setChecked(true);
			break;
    	}
	}
	/** 设置总体评价选项 **/
	private void overallEvaluation(int score){
    	// Same as the technical-level setter, for the overall group; scores outside 0 to 3 are
    	// ignored.
    	switch (score) {
    	case 0:
			overallEvaluationZero.setChecked(true);
			break;
		case 1:
			overallEvaluationOne.setChecked(true);
			break;
		case 2:
			overallEvaluationTwo.setChecked(true);
			break;
		case 3:
			overallEvaluationThree.setChecked(true);
			break;
    	}
	}
	
}
