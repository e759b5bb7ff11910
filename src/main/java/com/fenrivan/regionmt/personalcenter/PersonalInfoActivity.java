/*
 * Shows the signed-in account's profile, read from the Account singleton, under a custom title
 * bar, with a back action and an edit action. onCreate sets the title, then init creates a
 * progress dialog and wires both actions, then getData copies the account fields into this
 * screen's strings and setData writes them into the views. The data step runs only when the
 * account has a login name; otherwise the views keep their layout text. Each instance registers
 * itself with ExitManageUitl.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.view.DialogView;
import com.fenrivan.regionmt.view.ProgressDialogView;

public class PersonalInfoActivity extends CommonActivity {
	
	TextView usernameTextView = null;
	TextView nameTextView=null; //真实姓名
	TextView sexTextView=null;  //性别
	TextView ageTextView=null;  //生日
	TextView idcardTextView=null;//身份证号
	TextView phoneTextView=null;//手机号
	TextView sscardTextView=null;//社保卡号
	ImageView photoImageView = null;//用户头像
	ProgressDialogView cpdDialog=null;//等待加载对话框
	DialogView accountpersondialog=null;
	int accountDialogMark;
	
	SQLiteDatabase account_db;
	
	String username;//用户名
	String realname;//真实姓名
	String idcard;//身份证号
	String phone;//手机号
	String sscard;//社保卡号
	String sex;//性别：1男；2：女
	String birthday;//生日
	
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		//　初始化标题栏
        getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personalcenter_personal_info);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.personalcenter_personal_tilte); //自定义标题
        TextView t = (TextView) findViewById(R.id.personal_title);//设置标题
        t.setText("个人信息");
        
       
        //调用初始化按钮事件
        init(); 
        //获取数据
        getData();

        
        //记录当前activity
        ExitManageUitl.getInstance().addActivity(this);
		}
	
	//初始化界面
	private void getData() {
		Account account = Account.getInstance();
		// A null login name fails the second test and an empty one fails the first, so either case
		// skips setData and leaves the view fields null.
		if(!"".equals(account.getLoginName())&&account.getLoginName()!=null){
			realname=account.getRealName();
			sex=account.getSex();
			idcard=account.getIdCard();
			phone=account.getPhoneNo();
			sscard=account.getSsCard();
			username=account.getLoginName();
			birthday=account.getBirthday();
			setData();
		}
		
	}

	private void setData() {
		usernameTextView=(TextView)findViewById(R.id.account_personimfor_name_view);
		nameTextView=(TextView)findViewById(R.id.account_personimfor_realname_view);
		ageTextView=(TextView)findViewById(R.id.account_personimfor_age_view);
		sexTextView=(TextView)findViewById(R.id.account_personimfor_sex_view);
		idcardTextView=(TextView)findViewById(R.id.account_personimfor_idcard_view);
		phoneTextView=(TextView)findViewById(R.id.account_personimfor_phone_view);
		sscardTextView=(TextView)findViewById(R.id.account_personimfor_sscard_view);
		photoImageView=(ImageView)findViewById(R.id.account_perinfo_titlephoto);
			
		usernameTextView.setText(username);
		nameTextView.setText(realname);
		ageTextView.setText(birthday);
		// Sex code "1" picks the male label and avatar and "2" the female ones; any other value,
		// null included, blanks the label and leaves the avatar as the layout sets it.
		if("1".equals(sex)){
			
			sexTextView.setText("男");
			photoImageView.setImageResource(R.drawable.personalcenter_photoce);
			
		}else if("2".equals(sex)){
			
			sexTextView.setText("女");
			photoImageView.setImageResource(R.drawable.personalcenter_photocewoman);
			
		}else{
			sexTextView.setText("");
		}
		idcardTextView.setText(idcard);
		phoneTextView.setText(phone);
		sscardTextView.setText(sscard);
		
	}

//账户信息界面初始化方法
	private void init() {
		// 初始化对话框cpd对话框
		cpdDialog=CommonUtil.getInstance().showProgress(PersonalInfoActivity.this, "加载中...", false);
		TableLayout backButton = (TableLayout)findViewById(R.id.account_personal_back);
		// Back starts PersonalCenterActivity and finishes this screen, so it leaves the task.
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfoActivity.this,PersonalCenterActivity.class);
				startActivity(intent);
				PersonalInfoActivity.this.finish();
				
			}

		});

		/*
		 * 账号信息修改变更到修改页面
		 */

		TableLayout edit_btn = (TableLayout) findViewById(R.id.account_personal_changeBtn);
		// Edit opens PersonalInfoChangeActivity without finishing this screen; after a successful
		// save, that editor finishes matching activities from ExitManageUitl's list.
		edit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalInfoActivity.this, PersonalInfoChangeActivity.class);
				PersonalInfoActivity.this.startActivity(intent);
			}
		});
	}
	
//账号信息界面填充示例数据
	private void account_show_info() {
		// Writes fixed sample values into the name, sex, phone and ID views only; username,
		// birthday, social security number and avatar are left as they are.
		usernameTextView = (TextView) findViewById(R.id.account_personimfor_name_view);
		nameTextView = (TextView) findViewById(R.id.account_personimfor_realname_view);
		ageTextView = (TextView) findViewById(R.id.account_personimfor_age_view);
		sexTextView = (TextView) findViewById(R.id.account_personimfor_sex_view);
		idcardTextView = (TextView) findViewById(R.id.account_personimfor_idcard_view);
		phoneTextView = (TextView) findViewById(R.id.account_personimfor_phone_view);
		sscardTextView = (TextView) findViewById(R.id.account_personimfor_sscard_view);
		photoImageView = (ImageView) findViewById(R.id.account_perinfo_titlephoto);
		// 进行数据初始化
		nameTextView.setText("张三");
		sexTextView.setText("男");
		phoneTextView.setText("13800000000");
		idcardTextView.setText("110101199001010011");

	}

		
}
