/*
 * Second page of the home screen as a Fragment: inflates main_interface_two and gives each of its
 * six TableLayout tiles a click listener. Three tiles open their activity directly, and the
 * electronic-record tile only shows a notice dialog. The personal-center and medication-reminder
 * tiles open their activity only when CommonUtil's isLogin and isComplete both return true for the
 * host activity.
 */
package com.fenrivan.regionmt.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.drug.DrugDictionaryActivity;
import com.fenrivan.regionmt.drug.PrescriptionManageActivity;
import com.fenrivan.regionmt.drugstore.DrugStoreActivity;
import com.fenrivan.regionmt.medicationReminder.Medication_ReminderMainActivity;
import com.fenrivan.regionmt.personalcenter.PersonalCenterActivity;
import com.fenrivan.regionmt.view.DialogView;

/**
 * 主页第二平面展示类
 */
public class MainTwoShow extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取主页第二面的View
		View view = inflater
				.inflate(R.layout.main_interface_two, container, false);

		// 给每个模块设置点击事件
		
		//个人中心
		TableLayout main_personalcenter_style = (TableLayout)view.findViewById(R.id.main_personalcenter_style);
		main_personalcenter_style.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both checks must pass; if either returns false, this listener starts nothing
				// itself.
				if (CommonUtil.getInstance().isLogin(getActivity())
						&& CommonUtil.getInstance().isComplete(getActivity())) {
					startActivity(new Intent(getActivity(),
							PersonalCenterActivity.class));
				}
			}
		});

		//电子病历
		TableLayout main_health_record_style = (TableLayout)view.findViewById(R.id.main_health_record_style);
		main_health_record_style.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This tile has no screen of its own; it only shows a dialog titled 提示 with the
				// message 开发中.
				DialogView dialog = new DialogView.Builder(getActivity())
						.setTitle("提示").setMessage("开发中")
						.setPositiveButton("确定", null).create();
				dialog.show();
			}
		});

		//处方管理
		TableLayout main_single_management_style = (TableLayout)view.findViewById(R.id.main_single_management_style);
		main_single_management_style.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// MainTwoShow.this.getActivity() is the same call the other listeners make; the
				// qualifier only names the fragment from inside the anonymous class.
				startActivity(new Intent(MainTwoShow.this.getActivity(),
						PrescriptionManageActivity.class));
			}
		});

		//药品字典
		TableLayout main_drug_dictionary_style = (TableLayout)view.findViewById(R.id.main_drug_dictionary_style);
		main_drug_dictionary_style.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(),
						DrugDictionaryActivity.class));
			}
		});
		
		//药店信息
		TableLayout main_drugstore_style = (TableLayout)view.findViewById(R.id.main_drugstore_style);
		main_drugstore_style.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), DrugStoreActivity.class));
			}
		});
		
		//用药提醒
		TableLayout main_medication_reminder_style = (TableLayout)view.findViewById(R.id.main_medication_reminder_style);
		main_medication_reminder_style.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Same login-and-complete gate as the personal center tile.
				if(CommonUtil.getInstance().isLogin(getActivity()) && CommonUtil.getInstance().isComplete(getActivity())){
					startActivity(new Intent(getActivity(), Medication_ReminderMainActivity.class));
				}
			}
		});
		// Inflated with attachToRoot false, because the fragment framework attaches the returned
		// view to container itself.
		return view;
	}
}
