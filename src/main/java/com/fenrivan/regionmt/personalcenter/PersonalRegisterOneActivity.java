/*
 * Validates the first registration step (account name and two password entries), then checks on a
 * background thread whether the name is already taken before opening step two. next_register reads
 * the fields, stores the name in Account's shared params and starts a PersonalRegisterOneRunnable.
 * That runnable reads and removes the name, queries the server and posts message 1. The handler
 * built in handler_message turns message 1 into either an already-registered dialog or a
 * PersonalRegisterTwoActivity launch, so the handler must exist before the next button is tapped.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.view.DialogView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 注册账户第一步
 */
public class PersonalRegisterOneActivity extends CommonActivity{

	/** 个人中心-注册-第一步 */
	List<Map<String,Object>> personalcenter_listItems = new ArrayList<Map<String,Object>>();
	
	/**
	 * Both are replaced on every accepted tap of the next button, and the handler reads runnable's
	 * stored result when message 1 arrives.
	 */
	private RegionMTRunnable runnable;
	private Thread thread;
	private RegionMTHandler handler;
	EditText  personalcenter_mynameEditText,personalcenter_pwdEditTextone,personalcenter_pwdEditTexttwo;
	/**
	 * Captured in next_register so the handler can forward username and pwdone to step two after
	 * the lookup finishes; repwdtwo is only compared.
	 */
	String username,pwdone,repwdtwo;
	/*
	 @see android.app.Activity#onCreate(Bundle savedInstanceState)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title-bar listener returns to LoginActivity and finishes this screen, the same as
		// the back key in onKeyDown.
		build(this, R.layout.personalcenter_register_one, "注册账号", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalRegisterOneActivity.this, LoginActivity.class);
				PersonalRegisterOneActivity.this.startActivity(intent);
				PersonalRegisterOneActivity.this.finish();
			}},null);
		
		handler_message();
		
		//初始化控件
		init_tools();
		
		
		Button registernext = findViewById(R.id.personalcenter_personalrg_next);
		View.OnClickListener rgnext = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				next_register(v);
			}
		};
		registernext.setOnClickListener(rgnext);
		
	}
	/** 
	 * 处理账号查询结果：已注册则提示，否则进入第二步
	 *
	 */
	private void handler_message() {
		this.handler= new RegionMTHandler(this){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					try{
						// The runnable stores its parsed response before posting message 1, and
						// nothing is done when no data was stored.
						if(runnable.getDataTemp() != null){
							personalcenter_listItems = CommonUtil.getInstance().jsonObjectToList(runnable.getDataTemp());
							Map<String,Object> map = personalcenter_listItems.get(0);
							// Only opFlg "1" is acted on, and any other flag leaves the screen
							// unchanged. A non-empty pageData means an account with this alias
							// already exists.
							if("1".equals(map.get("opFlg"))){
									JSONArray pageData = (JSONArray) map.get("pageData");
									if(pageData.length()>0){
										DialogView dialog = new DialogView.Builder(PersonalRegisterOneActivity.this).setTitle("提示").setMessage("账户名已被注册").setPositiveButton("确定", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
												}
											}).create();
										dialog.show();
									}else{
										// Only the name and the first password go to step two,
										// because the confirmation was already matched in
										// next_register.
										Intent intent = new Intent(PersonalRegisterOneActivity.this, PersonalRegisterTwoActivity.class);
										Bundle bundle = new Bundle();
										bundle.putCharSequence("myname",username);
										bundle.putCharSequence("pwdone", pwdone);
										intent.putExtras(bundle); 
										PersonalRegisterOneActivity.this.startActivity(intent);
									
									}
							}
						}
					}catch (Exception e) {
						// Parse or cast failures, such as a missing pageData, are logged and the
						// screen stays as it is.
						Log.d(PersonalRegisterOneActivity.class.getName(), e.getLocalizedMessage()==null?"unknown exception":e.getLocalizedMessage());
					}
					break;
				default:
					break;
				}
			}
		};
	}
	/** 个人中心-》注册账户-》第一步
	 * @param v
	 */
	protected void next_register(View v) {
		 username = personalcenter_mynameEditText.getText().toString();
		 pwdone = personalcenter_pwdEditTextone.getText().toString();
		 repwdtwo = personalcenter_pwdEditTexttwo.getText().toString();
		
		 	// This is stored before any check because PersonalRegisterOneRunnable reads this key
		 	// from Account's shared params and removes it, and a later tap overwrites it.
		 	Account.getInstance().getParams().put("username", personalcenter_mynameEditText.getText().toString());
			// Checks run in order, and the first failure shows its message: empty name, mismatched
			// passwords, password under 6 characters, then name outside 6 to 20 characters. For
			// example, the name "abc" with "123456" entered twice gives the name-length message.
			if("".equals(username)||username==null){
				CommonUtil.getInstance().showMessage("用户名不能为空", PersonalRegisterOneActivity.this);
				return;
			}else
				if(!(pwdone.equals(repwdtwo))){
				CommonUtil.getInstance().showMessage("密码输入不一致！", PersonalRegisterOneActivity.this);
				return;
			}else
				if(pwdone.length()<6){
					CommonUtil.getInstance().showMessage("密码至少6位！", PersonalRegisterOneActivity.this);
					}
				else{
				if(username.length()<6||username.length()>20){
					CommonUtil.getInstance().showMessage("用户名至少6位！但不能超过20位", PersonalRegisterOneActivity.this);
					}else{
		
				 	// Both rule checks are evaluated first, so one combined message covers a
				 	// failure of either.
				 	boolean flag = isCheckuser(username);
				 	boolean pswflag = isLetterornum(pwdone);
				 	if(flag&&pswflag){
						//http连接
						runnable = new PersonalRegisterOneRunnable(handler,PersonalRegisterOneActivity.this);
						thread = new Thread(runnable);
						handler.setThread(thread);
						thread.start();//异步进程
					}else{
						CommonUtil.getInstance().showMessage("账户名不能以数字开头,不能包含中文及'@',长度为6-20位;密码输入字母、数字、下划线组合长度为6-20位", PersonalRegisterOneActivity.this);
						return;
					}
			}
		}
	
	}
	
	/**
	 * 判断用户名是否符合规则
	 */
	protected boolean isCheckuser(String username) {
		boolean flag = false;
		String regexl = "[^0-9](.)*";	//不能以数字开头
		String regexOne = "^((?!@).)+$";//判断"@"
		String regex =  "^.{6,20}$";	//长度6到20
		String regext = "[\u4e00-\u9fa5]";	//判断是中文
		Pattern p = Pattern.compile(regext);
		Matcher m = p.matcher(username);
		// All three patterns must match the whole name, and no character from the CJK range may
		// appear. "abcdef" passes, "1abcdef" fails the first pattern, "abc@defg" fails the second,
		// and "abcde" fails the length.
		if(username.matches(regexl)&&username.matches(regexOne)&&username.matches(regex)){
			if(m.find()){
				return flag;
			}else{
				flag = true;
			}
		}else{
			return flag;
		}
		return flag;
	}
	protected boolean isLetterornum(String pwdone){
		boolean flag = false;
		
		if(pwdone==null||"".equals(pwdone)){
			return flag;
		}else if(pwdone.matches("^[A-Za-z0-9_]+$")){//判断字母数字下划线
			return true;
		}else{
			return flag;
		}
		
	}
	/** 
	 * 初始化控件
	 *
	 */
	private void init_tools() {
		personalcenter_mynameEditText = findViewById(R.id.personalcenter_register_name);
		personalcenter_pwdEditTextone = findViewById(R.id.personalcenter_register_passone);
		personalcenter_pwdEditTexttwo = findViewById(R.id.personalcenter_register_passtwo);
	
		
	}
	//返回键回到登录页
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first back-key event opens LoginActivity and finishes this screen, and
			// super.onKeyDown still runs afterwards.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				Intent intent = new Intent();
				intent.setClass(PersonalRegisterOneActivity.this, LoginActivity.class);
				PersonalRegisterOneActivity.this.startActivity(intent);
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
}
