/*
 * Collections menu with three entries, for saved doctors, drugs and news, each opening its own
 * list screen. onCreate sets up a custom title bar, the shared bottom menu and the back control,
 * then looks up the doctor entry and binds this activity as the click listener for all three
 * entries. The activity registers with ExitManageUitl on creation and removes itself in onDestroy.
 * Every key press is redirected to the personal center.
 */
package com.fenrivan.regionmt.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;

public class CollectionActivity extends Activity implements
		android.view.View.OnClickListener {
	private RelativeLayout collection_doctor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, and setFeatureInt after it once the
		// window has its content.
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personalcenter_collection_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.common_title);

		TextView txtTitle = (TextView) findViewById(R.id.title);
		txtTitle.setText("我的收藏");
		LayoutInflater myInflater = LayoutInflater
				.from(getApplicationContext());
		CommonUtil.getInstance().showBottomMenu(myInflater, this);

		// 绑定监听
		TableLayout up = (TableLayout) findViewById(R.id.back);
		// The back control on the title bar leads to PersonalCenterActivity.
		CommonUtil.getInstance()
				.returnUp(this, PersonalCenterActivity.class, up);
		// intit_data must run before set_listne, because collection_doctor stays null until it is
		// looked up.
		intit_data();
		set_listne();
		// Added so ExitManageUitl can track open screens; onDestroy removes it again so the two
		// calls stay paired.
		ExitManageUitl.getInstance().addActivity(this);
	}

	private void intit_data() {
		collection_doctor = (RelativeLayout) this
				.findViewById(R.id.personalcenter_OrderViewdoctor);
	}

	private void set_listne() {
		collection_doctor.setOnClickListener(this);
		findViewById(R.id.personalcenter_OrderViewdrug).setOnClickListener(this);
		findViewById(R.id.personalcenter_OrderViewnews).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.personalcenter_OrderViewdoctor:
			// Each entry opens its collection; any other view id falls through to default and does
			// nothing.
			Intent intent = new Intent(this, DoctorCollectionActivity.class);
			this.startActivity(intent);
			break;
		case R.id.personalcenter_OrderViewdrug:
			this.startActivity(new Intent(this, DrugCollectionActivity.class));
			break;
		case R.id.personalcenter_OrderViewnews:
			this.startActivity(new Intent(this, NewsCollectionActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitManageUitl.getInstance().remove(this);
	}

	/**
	 * Every key, not only Back, is consumed here: it opens PersonalCenterActivity and returns true
	 * so the system does no default handling, and this activity is not finished.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = new Intent(this, PersonalCenterActivity.class);
		this.startActivity(intent);
		return true;
	}
}
