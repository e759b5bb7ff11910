/*
 * Personal center screen. onCreate builds the layout and title through CommonActivity.build, then
 * intit_data looks up the views and fills the name and a sex-dependent avatar from the Account
 * singleton. After that, initall_Data makes this activity the click listener for eight views; it
 * must run second because it uses the fields intit_data assigns. onClick routes each tap by view
 * id to profile, registration, favourites or message screens, or logs the user out.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.main.MainMenuActivity;
import com.fenrivan.regionmt.register.RegisterRecordActivity;

/**
 * 个人中心界面
 */
public class PersonalCenterActivity extends CommonActivity implements
		View.OnClickListener {
	// 姓名控件
	private TextView center_personalNameView;
	// 性别控件
	private TextView center_personalSex;
	private RelativeLayout center_myfavview = null;
	private ImageView center_myImgBtn = null;
	private RelativeLayout center_mymsg = null;
	private RelativeLayout center_registerRecord = null;
	private RelativeLayout center_personInfo = null;
	private Button exitBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findViewById calls below, since it sets the content layout they
		// search.
		build(this, R.layout.personalcenter_main, "个人中心", null, null);
		intit_data();
		initall_Data();
	}

	// 初识化布局
	private void intit_data() {
		center_personalNameView = (TextView) findViewById(R.id.personcenter_name);
		center_personalSex = (TextView) findViewById(R.id.personcenter_sex);
		center_registerRecord = (RelativeLayout) findViewById(R.id.registerRecord);
		center_myfavview = (RelativeLayout) findViewById(R.id.personalcenter_myFavView);
		center_mymsg = (RelativeLayout) findViewById(R.id.personalcenter_msgCenterView);
		// 用户头像
		center_myImgBtn = (ImageView) findViewById(R.id.person_center_img_inside);
		exitBtn = (Button) findViewById(R.id.center_btnexit);
		center_personInfo = (RelativeLayout) findViewById(R.id.person_center);

		// 获取用户姓名
		center_personalNameView.setText(Account.getInstance().getRealName());
		// 设置用户头像，根据性别来设置头像。
		String sexString = Account.getInstance().getSex();
		// Sex codes are "1" and "2"; calling equals on the literal keeps a null sex from throwing,
		// and any other value, null included, shows a blank label and a neutral avatar.
		if ("1".equals(sexString)) {
			center_personalSex.setText("男");
			center_myImgBtn
					.setImageResource(R.drawable.personalcenter_photoce);
		} else if ("2".equals(sexString)) {
			center_personalSex.setText("女");
			center_myImgBtn
					.setImageResource(R.drawable.personalcenter_photocewoman);
		} else {
			center_personalSex.setText("");
			center_myImgBtn
					.setImageResource(R.drawable.personalcenter_photoceveizhi);
		}

	}

	/**
	 * 初识化数据控件与监听事件
	 */
	private void initall_Data() {

		center_registerRecord.setOnClickListener(this);
		center_myfavview.setOnClickListener(this);
		center_mymsg.setOnClickListener(this);
		center_personalNameView.setOnClickListener(this);
		center_myImgBtn.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		center_personInfo.setOnClickListener(this);
		// The registration-task view is looked up inline because no field holds it.
		findViewById(R.id.registerTask).setOnClickListener(this);

	}

	
	@Override
	public void onClick(View arg0) {
		// The three profile targets finish this screen after opening personal info; the other
		// screens open on top, so backing out of them returns here.
		switch (arg0.getId()) {
		case R.id.person_center:
			startActivity(new Intent(this, PersonalInfoActivity.class));
			finish();
			break;
		case R.id.person_center_img_inside:
			startActivity(new Intent(this, PersonalInfoActivity.class));
			finish();
			break;
		case R.id.personcenter_name:
			startActivity(new Intent(this, PersonalInfoActivity.class));
			finish();
			break;
		case R.id.registerTask:
			// 挂号任务
			startActivity(new Intent(this, RegisterTaskActivity.class));
			break;
		case R.id.registerRecord:
			// 挂号记录
			startActivity(new Intent(this, RegisterRecordActivity.class));
			break;

		case R.id.personalcenter_myFavView:
			// 我的收藏
			startActivity(new Intent(this, CollectionActivity.class));
			break;

		case R.id.personalcenter_msgCenterView:
			// 消息
			startActivity(new Intent(this, MessageCenterActivity.class));
			break;

		case R.id.center_btnexit:
			// 退出登录
			Account.getInstance().clearAccount();
			PushManager.stopWork(this);
			startActivity(new Intent(this, MainMenuActivity.class));
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 当点击返回键时候的操作。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes to the main menu explicitly and finishes this screen; returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainMenuActivity.class);
			// 跳转到主菜单界面
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
