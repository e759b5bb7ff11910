/*
 * Runs the login screen: once both fields are filled, it chains background requests through one
 * handler, and each successful reply starts the next step. The steps are the credential check
 * (message 1), the profile fetch (message 2) and the registration sync (message 3), after which
 * the screen closes. A separate chain behind the lost-password link looks up a typed ID card
 * number (message 6), requests a new password (message 4) and asks for it to be sent by text
 * (message 5). Steps pass state through the Account singleton, whose account id is cleared when a
 * later step or a network failure stops an unfinished login. A remember-password checkbox keeps
 * the typed name and password in shared preferences.
 */
package com.fenrivan.regionmt.personalcenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.view.DialogView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends CommonActivity {
	
	/**
	 * Every request runnable is given this handler, so each reply reaches the switch in
	 * handler_message on the main thread; it must exist before any request starts, which is why
	 * onCreate builds it before wiring the buttons.
	 */
	private RegionMTHandler handler;
	/**
	 * Each runnable field is read back through getDataTemp in its own handler case, so it must
	 * hold the runnable whose message is arriving; starting another request of the same kind
	 * replaces it.
	 */
	private LoginCheckRunnable logincheckrunnable;
	private Thread logincheckthread;
	private LoginGetdataRunnable logingetdatarunnable;
	private Thread logingetdatathread;
	private LoginBindmessageRunnable loginbindmessagerunnable;
	private Thread loginbindmessagethread;
	private ForgetpasswordRunnable loginlosepasswardrunnable;
	private Thread loginlosepasswardthread;
	private SendnewpasswordRunnable logingetpasswardrunnable;
	private Thread logingetpasswardthread;	
	private LoginLoseGetdataRunnable loginLoseGetdataRunnable;
	private Thread loginloseThread ;
	
	JSONObject acconutJson=null;
	/**
	 * Parsed forms of the latest reply for each step, overwritten each time its message arrives.
	 */
	List<Map<String,Object>> personalcenter_list;
	List<Map<String,Object>> personalcenter_listItems=new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> personalcenter_messagelistItems=null;
	List<Map<String,Object>> losepassward_messagelistItems=null;
	List<Map<String,Object>> lose_messagelistItems=null;
	List<Map<String,Object>> getpassward_messagelistItems=null;

	EditText  personalcenter_userName;
	EditText  personalcenter_userPwd;
	String mobileUserId ;
	String mobileAppId;
	String realName;
	String idCard;
	String loginName;
	DialogView dialog;
	
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);	
		// requestFeature has to run before setContentView or the window rejects it; setFeatureInt
		// afterwards fills the custom title area with its own layout.
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);//打开窗口标题栏
		this.setContentView(R.layout.personalcenter_login);	
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.personalcenter_login_title);
		((TextView) findViewById(R.id.login_title)).setText("用户登录");
		TableLayout cancelBtn = (TableLayout) findViewById(R.id.login_cancel);
		CommonUtil.getInstance().returnUp(this, cancelBtn);
		// The handler is built before init_tools because the lost-password dialog set up there
		// starts its requests on it.
		handler_message();
		init_tools();

		Button loginfinish = (Button) findViewById(R.id.personalcenter_loginBtn);
		View.OnClickListener rgnext = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty account id means a login is in place or in progress; steps 2 and 3
				// and network failures clear it again, so a failed login can be retried.
				if(Account.getInstance().getAccountId()==null||"".equals(Account.getInstance().getAccountId())){
					next_finish_login(v);
				}else{
					Toast.makeText(LoginActivity.this,"您已经有账号登录,请先退出当前账号！",Toast.LENGTH_SHORT).show();
				}
			}
		};
		loginfinish.setOnClickListener(rgnext);
	    
		TextView personalcenter_registerbtn = (TextView) findViewById(R.id.personalcenter_registerUser);
		View.OnClickListener acountregisterClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, PersonalRegisterOneActivity.class);
				startActivity(intent);
				// After opening registration, every tracked activity whose toString contains
				// "LoginActivity" is finished, this one included, so no login screen stays behind
				// the registration screen.
				List<Activity> listTemp = ExitManageUitl.getInstance().listTemp;
				for (Activity activity2 : listTemp) {
					if(activity2.toString().contains("LoginActivity")){
						activity2.finish();
					}
				}
				
			}
		};
		personalcenter_registerbtn.setOnClickListener(acountregisterClickListener);
		
		// Name and password live in the private "regionmt" preferences file and are loaded into
		// the fields on every launch.
		final SharedPreferences preferences = getSharedPreferences("regionmt", Activity.MODE_PRIVATE);  
		final EditText userNameEdit =  (EditText)findViewById(R.id.personalcenter_loginUserName);    
		final EditText passwordEdit = (EditText)findViewById(R.id.personalcenter_loginPassword);  
		userNameEdit.setText(preferences.getString("userName", ""));    
		passwordEdit.setText(preferences.getString("password", ""));    
		final CheckBox checkBox = (CheckBox)findViewById(R.id.personalcenter_save_pwd);  
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// 监听复选框
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// 获取编辑器
				SharedPreferences.Editor editor = preferences.edit();
				// 如果复选框选择,则存储输入的内容
				if (isChecked) {
					String userName = userNameEdit.getText().toString();
					String password = passwordEdit.getText().toString();
					if (userName != null && !userName.equals("")
							&& password != null && !password.equals("")) {
						editor.putString("userName", userName);
						editor.putString("password", password);
						editor.commit();
					} else {
						checkBox.setChecked(false);
						DialogView.Builder builder = new DialogView.Builder(LoginActivity.this);
						builder.setTitle("提示");
						builder.setMessage("请完善登录信息");
						builder.setPositiveButton("确定", null);
						builder.create().show();
					}
				} else {
					// clear removes every key in this preferences file, not only the two written
					// above.
					editor.clear();
					editor.commit();
				}

			}
		});
		// 已保存用户名和密码时勾选记住密码
		if (preferences.getString("userName", "").equals("")
				|| preferences.getString("password", "").equals("")) {
			checkBox.setChecked(false);
		} else{
			checkBox.setChecked(true);
		}
		// Registering here is what lets the register link above find and finish this screen.
		ExitManageUitl.getInstance().addActivity(this);
	}
	
	//创建Handler对象
		private void handler_message() {
			handler = new RegionMTHandler(this){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Codes 1 to 6 are sent by the request runnables on success; each case reads
					// its own runnable's getDataTemp, and exceptions caught in a case are only
					// logged, plus clearing the account id in cases 2 and 3.
					switch (msg.what) {
					case 1:
						// 获取json数据时执行加载过程
						try {
							// A null reply is ignored. A state of "1" means the credentials were
							// accepted: accountId and loginName from userInfo are stored, a value
							// equal to "null" becoming empty, and getData starts step 2; any other
							// state shows the server's msg.
							if(logincheckrunnable.getDataTemp() != null){
								personalcenter_list = CommonUtil.getInstance().jsonObjectToList(logincheckrunnable.getDataTemp());
								Map<String, Object> map = personalcenter_list.get(0);
								
								if("1".equals(map.get("state"))){
									JSONObject jsonObject3 = (JSONObject) logincheckrunnable.getDataTemp().get("userInfo");
									List<Map<String, Object>> personalcenterlist = new ArrayList<Map<String,Object>>();
									personalcenterlist  = CommonUtil.getInstance().jsonObjectToList(jsonObject3);
									Map<String, Object> mapResult =  personalcenterlist.get(0);	
									Account account = Account.getInstance();
									// The account id is set before the profile fetch, so the login
									// button's guard blocks a second login while steps 2 and 3
									// run.
									account.setAccountId(mapResult.get("accountId").equals("null")? "":mapResult.get("accountId").toString());									
									account.setLoginName(mapResult.get("loginName").equals("null")? "":mapResult.get("loginName").toString());									
									
									getData();
								}else{
									CommonUtil.getInstance().showMessage(map.get("msg").toString(),LoginActivity.this );
								}
							}
						} catch (Exception e) {
							Log.d(LoginActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
						}
						
						break;
						
					case 2:
						// 获取json数据时执行加载过程
						try {
							if(logingetdatarunnable.getDataTemp() != null){
								// json数据转List
								personalcenter_listItems = CommonUtil.getInstance().jsonObjectToList(logingetdatarunnable.getDataTemp());
								Map<String, Object> map = personalcenter_listItems.get(0);
								// On success the first pageData entry's normalUser supplies six
								// profile fields, each "null" turned into empty, and bindmessage
								// starts step 3, which sends the ID card, real name and phone
								// number stored here.
								if("1".equals(map.get("opFlg"))){
									JSONArray pageData = (JSONArray) map.get("pageData");
									List<Map<String, Object>> personalcenterlist = new ArrayList<Map<String,Object>>();
									personalcenterlist = CommonUtil.getInstance().jSONArrayToList(pageData);
									Map<String, Object>	 map2 = personalcenterlist.get(0);
										
									JSONObject jsonObject3 = (JSONObject) map2.get("normalUser");									
										List<Map<String, Object>> personalcenterlist2 = new ArrayList<Map<String,Object>>();
										personalcenterlist2  = CommonUtil.getInstance().jsonObjectToList(jsonObject3);
										Map<String, Object> mapResult =  personalcenterlist2.get(0);	
										
										Account.getInstance().setRealName(mapResult.get("realName").toString().equals("null")? "":mapResult.get("realName").toString());	
										Account.getInstance().setBirthday(mapResult.get("birthday").toString().equals("null")? "":mapResult.get("birthday").toString());
										Account.getInstance().setSex(mapResult.get("sex").toString().equals("null")? "":mapResult.get("sex").toString());
										Account.getInstance().setIdCard(mapResult.get("idCard").toString().equals("null")? "":mapResult.get("idCard").toString());
										Account.getInstance().setPhoneNo(mapResult.get("telephone").toString().equals("null")? "":mapResult.get("telephone").toString());
										Account.getInstance().setSsCard(mapResult.get("ssNumber").toString().equals("null")? "":mapResult.get("ssNumber").toString());
										bindmessage();

										
								
								}else{
									// No profile: the login is not complete, so its account id goes.
									Account.getInstance().setAccountId("");
									CommonUtil.getInstance().showMessage(map.get("msg").toString(), LoginActivity.this);
								}
							}
						} catch (Exception e) {
							// A failure to parse the profile also clears the account id, because
							// the login cannot go on without it.
							Log.d(LoginActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
							Account.getInstance().setAccountId("");
						}
						
						break;
					case 3:
						// 获取json数据时执行加载过程
						try {
							if(loginbindmessagerunnable .getDataTemp() != null){
								// json数据转List
								personalcenter_messagelistItems = CommonUtil.getInstance().jsonObjectToList(loginbindmessagerunnable.getDataTemp());
								
										Map<String, Object> mapResult = personalcenter_messagelistItems.get(0);	
										JSONObject jsonObjectmy = (JSONObject) mapResult.get("dto.syncRegUserVo");
										List<Map<String, Object>> personalcenterlistme = new ArrayList<Map<String,Object>>();
										personalcenterlistme  = CommonUtil.getInstance().jsonObjectToList(jsonObjectmy);
										Map<String, Object>	 mapResultme =  personalcenterlistme.get(0);	
								// A returnCode of "0" completes the login: loginflag becomes
								// non-null, which also stops later network failures from clearing
								// the account id, and the screen closes.
								if("0".equals(mapResultme.get("returnCode"))){
									Account.getInstance().setLoginflag("退出登录");
									finish();
									
								}else{
									
										
									// Any other code undoes the login and shows the server's
									// returnDesc.
									Account.getInstance().setAccountId("");
									CommonUtil.getInstance().showMessage(mapResultme.get("returnDesc").toString(),LoginActivity.this);
								}
							}
						} catch (Exception e) {
							Log.d(LoginActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
							Account.getInstance().setAccountId("");
						}
						
						break;
					case 4:
						// 获取json数据时执行加载过程
						try {
							if(loginlosepasswardrunnable.getDataTemp() != null){
								// json数据转List
								losepassward_messagelistItems = CommonUtil.getInstance().jsonObjectToList(loginlosepasswardrunnable.getDataTemp());
								
								Map<String, Object> map = losepassward_messagelistItems.get(0);
								// On success the reply's msg is kept under params key
								// "newpassward" and step 5 is started to text it.
								if("1".equals(map.get("opFlg"))){
									String mesageString= map.get("msg").toString();
									Account.getInstance().getParams().put("newpassward",mesageString);
									send_phonemessage();
								}else{
									CommonUtil.getInstance().showMessage(map.get("msg").toString(), LoginActivity.this);
								}
							}
						} catch (Exception e) {
							Log.d(LoginActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
						}
						
						break;
					case 5:
						// 获取json数据时执行加载过程
						try {							
						
								
						// There is no null check here, so a missing reply throws and is only
						// logged. The first element of the reply's data array is itself a JSON
						// string: code "0" means the new password was texted, "-1" that the phone
						// number is outside the service's area, anything else that the text
						// failed.
						String dataStr = logingetpasswardrunnable.getDataTemp().getJSONArray("data").getString(0);
						JSONObject jsonObject3 = new JSONObject(dataStr);
						
						if ("0".equals(jsonObject3.get("code"))) {
							Toast.makeText(LoginActivity.this, "新密码发送成功，请及时到网页端登录修改",  Toast.LENGTH_SHORT).show();
						} else if ("-1".equals(jsonObject3.get("code"))) {
							Toast.makeText(LoginActivity.this, "您的号码不是浙江的移动号码",  Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(LoginActivity.this, "短信发送失败",  Toast.LENGTH_SHORT).show();
						}
					
							
					} catch (Exception e) {
						Log.d(LoginActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
						
						break;
					case 6:
						// 获取json数据时执行加载过程
						try {
							if(loginLoseGetdataRunnable.getDataTemp() != null){
								// json数据转List
								lose_messagelistItems = CommonUtil.getInstance().jsonObjectToList(loginLoseGetdataRunnable.getDataTemp());
								
								Map<String, Object> map = lose_messagelistItems.get(0);
								if("1".equals(map.get("opFlg"))){
									JSONArray pageData = (JSONArray) map.get("pageData");
									// An empty pageData means no user has that ID card number;
									// otherwise the card number and telephone of the first match
									// go into params and step 4 starts.
									if(pageData.length()>0){
									
									List<Map<String, Object>> personalcenterlist = new ArrayList<Map<String,Object>>();
									personalcenterlist = CommonUtil.getInstance().jSONArrayToList(pageData);
									Map<String, Object>	 map2 = personalcenterlist.get(0);
										
									JSONObject jsonObject3 = (JSONObject) map2.get("normalUser");									
										List<Map<String, Object>> personalcenterlist2 = new ArrayList<Map<String,Object>>();
										personalcenterlist2  = CommonUtil.getInstance().jsonObjectToList(jsonObject3);
										Map<String, Object> mapResult =  personalcenterlist2.get(0);	
										
										Account.getInstance().getParams().put("idcad_new",mapResult.get("idCard").toString());	
										Account.getInstance().getParams().put("havephone",mapResult.get("telephone").toString());								
										send_message();
									}else{
										CommonUtil.getInstance().showMessage("您的身份证号码尚未注册！请认真核对身份证号码!", LoginActivity.this);										
									}
								}else{
									CommonUtil.getInstance().showMessage(map.get("msg").toString(), LoginActivity.this);
								}
							}
						} catch (Exception e) {
							Log.d(LoginActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
						}
						
						break;
					case RegionMTRunnable.HANDLER_NET10:
					case RegionMTRunnable.HANDLER_NET11:
					case RegionMTRunnable.HANDLER_NET13:
						// A request failed: a login not yet complete keeps no account id.
						if(Account.getInstance().getLoginflag()==null){
							Account.getInstance().setAccountId("");
						}
						break;
					}
				}
			};
		}
		
	
		/**
		 * Lost-password step 4; its reply arrives as message 4. Each request is started the same
		 * way: new runnable, wrapped in a thread, the thread handed to the handler, then started.
		 */
		protected void send_message() {
			
			loginlosepasswardrunnable = new ForgetpasswordRunnable(handler,this);
    	    loginlosepasswardthread = new Thread(loginlosepasswardrunnable);
			handler.setThread(loginlosepasswardthread);
    	    loginlosepasswardthread.start();
			
		}
	
		/**
		 * Lost-password step 5; its reply arrives as message 5.
		 */
		protected void send_phonemessage() {
			logingetpasswardrunnable = new SendnewpasswordRunnable(handler,this);
			logingetpasswardthread = new Thread(logingetpasswardrunnable);
			handler.setThread(logingetpasswardthread);
			logingetpasswardthread.start();
		}
	
		
		
		/**
		 * The name is checked first, so at most one message shows per click; only with both fields
		 * non-empty does the login request start.
		 */
		protected void next_finish_login(View v) {
			if ("".equals(personalcenter_userName.getText().toString())|| personalcenter_userName.getText().toString() == null) {
				CommonUtil.getInstance().showMessage("用户名不能为空!",LoginActivity.this);
			}else if ("".equals(personalcenter_userPwd.getText().toString())|| personalcenter_userPwd.getText().toString() == null) {
				CommonUtil.getInstance().showMessage("密码不能为空!",LoginActivity.this);
			}else {
				accountlogin();
			}
		}
		
		
		
		/**
		 * Caches the two input fields used by next_finish_login and accountlogin, and wires the
		 * lost-password link.
		 */
		private void init_tools(){
			personalcenter_userName=(EditText) findViewById(R.id.personalcenter_loginUserName);
			personalcenter_userPwd=(EditText) findViewById(R.id.personalcenter_loginPassword);
			TextView losepwd = (TextView)findViewById(R.id.personalcenter_lose_pwd);
			
	    	View.OnClickListener loseListener = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final EditText et = new EditText(LoginActivity.this);
					 DialogView dialog = new DialogView.Builder(LoginActivity.this)                         
					.setTitle("请输入您注册的身份证号码")
		                 .setContentView(et)
		                 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			                 public void onClick(DialogInterface dialog, int which) {
			                   String  phone =  et.getText().toString();
			                     if(phone.equals("")){
			                   	  CommonUtil.getInstance().showMessage("身份证号码不能为空！",LoginActivity.this);			                   	  
			                   	  
			                     }
			                     else{
			                   	  // The typed ID card number is kept under params key "bindphone"
			                   	  // before step 6 starts; an empty entry only shows a message and
			                   	  // starts nothing.
			                   	  Account.getInstance().getParams().put("bindphone", phone);
			                     
			                   	  loginLoseGetdataRunnable = new LoginLoseGetdataRunnable(handler,LoginActivity.this);
			                	  loginloseThread = new Thread(loginLoseGetdataRunnable);
			                	  handler.setThread(loginloseThread);
			                	  loginloseThread.start();
			                     	
			                   	 
			                     }
		                 }
		                 })
		                 .setNegativeButton("取消",null)
		                 .create();
					 
					        // Not cancelable, so the dialog closes only through its two buttons,
					        // not through the back key or a tap outside.
					        dialog.setCancelable(false);
					        dialog.show();
				 
				}
			};
	    	losepwd.setOnClickListener(loseListener);
		}

		/**
		 * Step 1 puts the typed name and password into the Account params as "name" and
		 * "password", then starts the credential check, whose reply arrives as message 1.
		 */
		protected void accountlogin() {
			Account.getInstance().getParams().put("name",personalcenter_userName.getText().toString());
			Account.getInstance().getParams().put("password", personalcenter_userPwd.getText().toString());
			logincheckrunnable = new LoginCheckRunnable(handler,this);
			logincheckthread = new Thread(logincheckrunnable);
			handler.setThread(logincheckthread);
			logincheckthread.start();
			
		}
		
		protected void getData() {
			Account account = Account.getInstance();
			// Without a login name from step 1 nothing is started, so message 2 never arrives and
			// the chain stops here.
			if("".equals(account.getLoginName())||account.getLoginName()==null){
				return;
			}else{
				logingetdatarunnable = new LoginGetdataRunnable(handler,this);
				logingetdatathread = new Thread(logingetdatarunnable);
				handler.setThread(logingetdatathread);
				logingetdatathread.start();
			}
		}
		/**
		 * Step 3 starts the registration sync, which sends the profile fields stored in Account
		 * and replies with message 3.
		 */
		protected void bindmessage() {
			loginbindmessagerunnable = new LoginBindmessageRunnable(handler,this);
			loginbindmessagethread = new Thread(loginbindmessagerunnable);
			handler.setThread(loginbindmessagethread);
			loginbindmessagethread.start();
		}
		
		/**
		 * Null or empty gives false; otherwise true only when every character is 0 to 9, e.g.
		 * "0123" is true and "12X" false.
		 */
		private boolean isNumber(String str) {   

	        if(str==null||"".equals(str)){
	            return false;
	        }

	        return str.matches("^[0-9]*$");

	    }  
	    
	    /**
	     * Accepts 15 digits, or 17 digits followed by a digit or uppercase X; any other length
	     * returns false, and null throws from length().
	     */
	    private boolean checkIdcard(String idcard){ 

	        boolean result=false;
	        // 15位老身份证
	        if(idcard.length()==15){
	            // 0-9
	            if(isNumber(idcard)){                
	               // 返回string
	               String birthday = idcard.substring(6, 12);
	               try{
	            	   // With "yy" the parser places a two-digit year within about 80 years before
	            	   // and 20 after now. Parsing is lenient, so impossible dates roll over, and
	            	   // the round trip below catches them: "990230" becomes 2 March 1999, month 3
	            	   // is not 2, result false.
	            	   SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
	            	   //出身日期对象
	            	   java.util.Date birthdate=sdf.parse(birthday);
	            	   //提取出前两位
	            	   int year=Integer.parseInt(idcard.substring(6, 8));
	            	   //提取月日
	            	   int month=Integer.parseInt(idcard.substring(8, 10));
	            	   int day=Integer.parseInt(idcard.substring(10, 12));
	            	   //系统能识别的日期
	            	   Calendar cal=Calendar.getInstance();
	            	   cal.setTime(birthdate);
	            	   //提取年月日
	            	   int year2=cal.get(Calendar.YEAR);
	            	   // The last two digits of the parsed four-digit year are compared with the
	            	   // two digits typed, e.g. "991231" parses to 1999, whose "99" matches.
	            	   int year3iny=Integer.parseInt(String.valueOf(year2).substring(2, 4));
	            	   int month2=cal.get(Calendar.MONTH)+1;
	            	   int day2=cal.get(Calendar.DATE);
	            	   //年月日验证
	            		   if(year==year3iny && month==month2 && day==day2){
	            			   result=true;
	            			   java.util.Date curDate=new java.util.Date();
	            			   if(birthdate!=null){
	            				   // A birth date after today fails even when the round trip
	            				   // matches.
	            				   if(curDate.before(birthdate)){
	            					   result=false;
	            				   }else{
	            					   if(year>=0){
	            						   result=true;
	            					   }else{
	            						   result=false;
	            					   }
	            				   }
	            			   }
	            		   }
	               } catch (ParseException e){
	            	  e.printStackTrace();
	               }
	            }
	       // 18位 国家标准 
	        }else if(idcard.length()==18){
	             // A lowercase "x" in the last position fails this test.
	             if(isNumber(idcard.substring(0, 17)) && (isNumber(idcard.substring(17, 18)) || "X".equals(idcard.substring(17, 18)))){			
					String birthday = idcard.substring(6, 14);				
					try{
					    //年月日进行验证
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
						// The same round trip with four-digit years: "19850229" rolls over to 1
						// March 1985 and fails on the month, while a real past date from 1900 on
						// passes.
						java.util.Date birthdate = sdf.parse(birthday);
						
						int year = Integer.parseInt(idcard.substring(6, 10));
						int month = Integer.parseInt(idcard.substring(10, 12));
						int day = Integer.parseInt(idcard.substring(12, 14));
						
						Calendar cal = Calendar.getInstance();
						cal.setTime(birthdate);
						int year2 = cal.get(Calendar.YEAR);
						int month2 = cal.get(Calendar.MONTH) + 1;
						int day2 = cal.get(Calendar.DATE);
						if (year == year2 && month == month2 && day == day2) {
							result = true;
							java.util.Date curDate = new java.util.Date();
							if (birthdate != null) {
								if (curDate.before(birthdate)) {
									result = false;
								} else {
									// Birth years before 1900 are rejected.
									if (year >= 1900) {
										result = true;
									} else {
										result = false;
									}
								}
							}
						}
						
					}catch (ParseException e){
						// A parse failure leaves result false.
						e.printStackTrace();
					}					
				}	
				
				
	        }
	        return result;		
	    }
	    
	    
}
