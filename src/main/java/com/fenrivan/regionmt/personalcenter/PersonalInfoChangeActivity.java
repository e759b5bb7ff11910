/*
 * Edits the signed-in account's profile and saves it through one of two background requests.
 * onCreate builds the layout, creates the handler, fills the form from the Account singleton and
 * wires the confirm button and the sex radio group. Confirm reads the form and stages each value
 * in Account's params map, which the request threads read. A non-empty phone that fails the
 * pattern stops there; an empty or unchanged phone runs the request without a phone, and a changed
 * one runs the request that sends it. On a successful reply the handler copies the form into
 * Account and offers a way back to the profile screen.
 */
package com.fenrivan.regionmt.personalcenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.view.DialogView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonalInfoChangeActivity extends CommonActivity {
	
	EditText account_nameEditText=null; //真实姓名
	EditText account_ageEditText=null;  //生日
	EditText account_idcardEditText=null;//身份证号
	EditText account_phoneEditText=null;//手机号
	EditText account_sscardEditText=null;//社保卡号
	RadioButton rb_man;//性别男
	RadioButton rb_woman;//性别女
	RadioGroup rgGroup;//单选组
	
	//修改信息编辑框的综合与android后台判断后返回的数据编辑框
	String name;//真实姓名
	String sex;//性别
	String idcard;//身份证号
	String phone;//手机号
	String sscard;//社保卡号
	String birthday;//生日
	
	//消息处理
	private RegionMTHandler handler;
	String jsonDataStr=null;
	
	/**
	 * Hold the reply parsed into maps for the changed-phone and unchanged-phone requests; the
	 * handler reads only the first map.
	 */
	List<Map<String, Object>> listItemsnew=null;
	List<Map<String, Object>> listItemsold=null;
	private Thread personalchangenewthread;// 创建请求线程
	private Thread personalchangeoldthread;// 创建请求线程
	
	/**
	 * Kept so the handler can read the reply of the latest request; each save replaces the
	 * matching runnable and thread.
	 */
	private PersonalInfoChangeoldRunnable personalinfochangeoldrunnable;
	private PersonalInfoChangenewRunnable personalinfochangenewrunnable;
	
	String oldphone;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		build(this,R.layout.personalcenter_personalinfo_change, "修改信息",null, null);
		handler_message();
        //初始化编辑页面数据
		setEditData();
        Button edit_sure=(Button)findViewById(R.id.account_personalinfo_edittrue);
        View.OnClickListener sureListener = new View.OnClickListener(){

	
			@Override
			public void onClick(View arg0) {
				//将修改过的值取出
				
				getEditData();
				
				// The form never yields null here, so this reduces to an emptiness test; an empty
				// phone skips validation and saves through the request that leaves the phone out.
				if (!"".equals(phone)&& phone!=null){
					if(!isPhone(phone)){
						CommonUtil.getInstance().showMessage("手机号码格式有误!请输入正确的手机号码。",PersonalInfoChangeActivity.this);	
						return;
					}else{
						// A phone equal to the stored one goes through the unchanged-phone
						// request, so the phone is only sent when it differs.
						if(isOld(phone)){
							updatePersonImformationOld();
						}else{
							updatePersonImformation();
						}
					}
					
				}else{
					updatePersonImformationOld();
				}
						
			}

			
        };
        
        //绑定确定按钮的声明事件
        edit_sure.setOnClickListener(sureListener);
        
        // Picking a radio button stages the sex code in params at once, "1" for man and "2" for
        // woman; any other id leaves sex as it was.
        rgGroup = (RadioGroup)findViewById(R.id.account_personimfor_radioGroup);
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch(arg1){
					case R.id.account_personimfor_man:{
						sex="1";
						Account.getInstance().getParams().put("sex", sex);
						 break;
					}
					case R.id.account_personimfor_woman:{
						sex="2";
						Account.getInstance().getParams().put("sex", sex);
						break;
					}
					default:break;
				}
			}
        	
        });
        

	}

    private void handler_message() {
    	// The base handler sees each message first; only codes 1 and 2 are handled below.
    	handler = new RegionMTHandler(this){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				
				switch (msg.what) {
				// What 1 means the changed-phone request got a reply that passed isNetSuccess.
				case 1:
					try {
						if(personalinfochangenewrunnable.getDataTemp()!=null){
							// An empty list, or a failure reply lacking msg, throws here or below
							// and ends up only logged by the catch.
							listItemsnew=CommonUtil.getInstance().jsonObjectToList(personalinfochangenewrunnable.getDataTemp());//list数据中
							Map<String,Object> map=listItemsnew.get(0);
							
							// opFlg equal to the string "1" marks success; anything else shows the
							// server's msg text.
							if("1".equals(map.get("opFlg"))){
								// 调用修改数据方法
								set_newdata();
								DialogView dialog=new DialogView.Builder(PersonalInfoChangeActivity.this)
								.setTitle("提示")
								.setMessage("修改成功")
	            				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
	            					@Override
	            					public void onClick(DialogInterface dialog,int which) {
	            						Intent intent = new Intent();
			            				intent.setClass(PersonalInfoChangeActivity.this,PersonalInfoActivity.class);
										PersonalInfoChangeActivity.this.startActivity(intent);
										// Finishes each listed activity whose toString contains
										// either class name, which covers this editor as well as
										// profile screens.
										List<Activity> listTemp=ExitManageUitl.getInstance().listTemp;
										for(Activity activity:listTemp){
											if(activity.toString().contains("PersonalInfoChangeActivity")||activity.toString().contains("PersonalInfoActivity")){
											    activity.finish();
											}
										}
	            					}
	           				 }).create();
	           				
	           				// The dialog cannot be dismissed without OK, which is its only route
	           				// back to the profile screen.
	           				dialog.setCancelable(false);
	            			dialog.show();
							}else{
								CommonUtil.getInstance().showMessage(map.get("msg").toString(), PersonalInfoChangeActivity.this);
							}
						}
						handler.removeCallbacks(personalchangenewthread);
					} catch (Exception e) {
						Log.d(PersonalInfoChangeActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
				// What 2 means: the unchanged-phone request has finished; same handling as 1.
				case 2:
					try {
						if(personalinfochangeoldrunnable.getDataTemp()!=null){
							listItemsold=CommonUtil.getInstance().jsonObjectToList(personalinfochangeoldrunnable.getDataTemp());//list数据中
							Map<String,Object> map=listItemsold.get(0);
							if("1".equals(map.get("opFlg"))){
								//调用修改数据方法
								set_newdata();
								DialogView dialog=new DialogView.Builder(PersonalInfoChangeActivity.this)
								.setTitle("提示")
								.setMessage("修改成功")
	            				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
	            					@Override
	            					public void onClick(DialogInterface dialog,int which) {
	            						Intent intent = new Intent();
			            				intent.setClass(PersonalInfoChangeActivity.this,PersonalInfoActivity.class);
										PersonalInfoChangeActivity.this.startActivity(intent);
										List<Activity> listTemp=ExitManageUitl.getInstance().listTemp;
										for(Activity activity:listTemp){
											if(activity.toString().contains("PersonalInfoChangeActivity")||activity.toString().contains("PersonalInfoActivity")){
											    activity.finish();
											}
										}
	            					}
	           				 }).create();
	           				
	           				dialog.setCancelable(false);
	            			dialog.show();
							}else{
								CommonUtil.getInstance().showMessage(map.get("msg").toString(), PersonalInfoChangeActivity.this);
							}
						}
						handler.removeCallbacks(personalchangeoldthread);
					} catch (Exception e) {
						Log.d(PersonalInfoChangeActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
				default:
					break;
				}
			}
		};
		
		
	}
	
	//数据修改　 
	protected void set_newdata() {
		// Copies the edit boxes, not the staged params, into Account, and takes sex from the field
		// the radio listener last set.
		Account account=Account.getInstance();
		account.setPhoneNo(account_phoneEditText.getText().toString());
		account.setRealName(account_nameEditText.getText().toString());
		account.setIdCard(account_idcardEditText.getText().toString());
		account.setBirthday(account_ageEditText.getText().toString());
		account.setSsCard(account_sscardEditText.getText().toString());
		account.setBirthday(account_ageEditText.getText().toString());
		account.setSex(sex);
	}

	//手机号码没有做修改情况下的方法
	protected void updatePersonImformationOld() {
		// Creates a fresh runnable and thread on each call, since a Thread can be started only
		// once; the handler is given the thread through setThread.
		listItemsold=new ArrayList<Map<String, Object>>();
		
		personalinfochangeoldrunnable=new PersonalInfoChangeoldRunnable(handler,this);
		personalchangeoldthread=new Thread(personalinfochangeoldrunnable);
		handler.setThread(personalchangeoldthread);
		personalchangeoldthread.start();
	}

	//判断是否旧的手机号码
	protected boolean isOld(String phone) {
		// Reads the phone from Account at call time, so after a save that changed it, later
		// comparisons use the new number.
		oldphone=Account.getInstance().getPhoneNo();
		return oldphone.equals(phone);
	}

	//初始化编辑页面信息
	private void setEditData() {
		
		
		// getData must run first so the fields hold the account values that fill the form.
		getData();
		
		account_nameEditText=(EditText)findViewById(R.id.account_personal_name_edit);
		account_ageEditText=(EditText)findViewById(R.id.account_personal_age_edit);
		rb_man=(RadioButton)findViewById(R.id.account_personimfor_man);
		rb_woman=(RadioButton)findViewById(R.id.account_personimfor_woman);
		account_idcardEditText=(EditText)findViewById(R.id.account_personimfor_idcard_edit);
		account_phoneEditText=(EditText)findViewById(R.id.account_personimfor_phone_edit);
		account_sscardEditText=(EditText)findViewById(R.id.account_personimfor_sscard_edit);
		
		account_nameEditText.setText(name);
		account_ageEditText.setText(birthday);
		account_sscardEditText.setText(sscard);
		account_idcardEditText.setText(idcard);
		account_phoneEditText.setText(phone);
		
		// Only a known sex code checks a radio button and stages sex; otherwise both stay
		// unchecked and sex keeps the account's value until the user picks one.
		if("1".equals(sex)){
			rb_man.setChecked(true);
			rb_woman.setChecked(false);
			sex="1";
			Account.getInstance().getParams().put("sex", sex);
		}else if("2".equals(sex)){
			rb_man.setChecked(false);
			rb_woman.setChecked(true);
			sex="2";
			Account.getInstance().getParams().put("sex", sex);
		}else{
			rb_man.setChecked(false);
			rb_woman.setChecked(false);
		}
	}
	
	//手机号码有修改情况下的方法
	protected void updatePersonImformation() {
		
		listItemsnew=new ArrayList<Map<String, Object>>();
		
		personalinfochangenewrunnable=new PersonalInfoChangenewRunnable(handler,this);
		personalchangenewthread=new Thread(personalinfochangenewrunnable);
		handler.setThread(personalchangenewthread);
		personalchangenewthread.start();
		
	}

	//验证手机号码的正确性
	protected boolean isPhone(String str) {
		// Tests the phone field, which onClick has just filled with the same value it passes; an
		// empty or null field counts as valid. The pattern wants 11 digits, a listed 13, 14, 15 or
		// 18 prefix and then 8 more, so 13812345678 passes while 14612345678 fails at its third
		// digit.
		if(phone!=null && !"".equals(phone)){
        	return phone.matches("^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$");
        }
        return true;
	}

	//获取编辑框中的当前值
	protected void getEditData() {
		// Sex is staged again here, as a failed save has removed what the radio listener or
		// setEditData staged.
		name=account_nameEditText.getText().toString();
		idcard=account_idcardEditText.getText().toString();
		phone=account_phoneEditText.getText().toString();
		sscard=account_sscardEditText.getText().toString();
		birthday=account_ageEditText.getText().toString();
		
		
		//将要修改的信息存入参数
		Account.getInstance().getParams().put("sex", sex);
		Account.getInstance().getParams().put("name", name);
		Account.getInstance().getParams().put("idcard", idcard);
		// Phone is staged on both paths, but only the changed-phone request reads and removes it,
		// so after an unchanged-phone save the key stays in params.
		Account.getInstance().getParams().put("phone", phone);
		Account.getInstance().getParams().put("sscard", sscard);
		Account.getInstance().getParams().put("birthday", birthday);
		
	}

	//从账户信息取出数据供界面使用
	private void getData() {
		// Overwrites the fields with the current Account values, discarding anything read from the
		// form.
		name=Account.getInstance().getRealName();
		birthday = Account.getInstance().getBirthday();
		sex=Account.getInstance().getSex();
		idcard=Account.getInstance().getIdCard();
		phone=Account.getInstance().getPhoneNo();
		sscard=Account.getInstance().getSsCard();
	}
	
}
