/*
 * Shows one prescription entry taken from the shared Account params, with buttons that open the
 * drug store, drug dictionary and medication reminder screens. When the screen is recreated,
 * onCreate first puts back the values saved in the bundle; getData then shows them and copies them
 * into shownParams, and only after that are the shared params cleared. onSaveInstanceState writes
 * shownParams so a recreated screen follows the same path.
 */
package com.fenrivan.regionmt.drug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.drugstore.DrugStoreActivity;
import com.fenrivan.regionmt.medicationReminder.Medication_ReminderNewActivity;
import com.fenrivan.regionmt.personalcenter.Account;

import java.util.HashMap;
import java.util.Map;

/**
 * Class Name: PrescriptionDescriptionActivity Function: 药单描述页面
 * 
 */
public class PrescriptionDescriptionActivity extends Activity {
	TextView drugName;// 处方名称
	TextView orgCode;// 机构代码
	TextView recipelBuildDate;// 处方日期
	TextView drugTcmMark;
	TextView drugNameCode;
	TextView drugCommonName;// 通用名
	TextView drugUsePerDose;// 用量
	TextView drugDoseUnit;// 用量单位
	TextView giveDrugNum;// 取药数量
	TextView giveDrugUnit;// 取药单位
	HashMap<String, String> shownParams;// 显示的数据，重建页面时再用

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView and setFeatureInt after it, so the
		// common title layout replaces the window title.
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.prescription_description);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.common_title);
		((TextView) findViewById(R.id.title)).setText("药单描述");
		LayoutInflater myInflater = LayoutInflater
				.from(getApplicationContext());
		CommonUtil.getInstance().showBottomMenu(myInflater,
				PrescriptionDescriptionActivity.this);
		TableLayout tableLayout = (TableLayout) findViewById(R.id.back);
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		};
		tableLayout.setOnClickListener(onClickListener);
		// getData has to run before the clear further down, or every field would be empty; a
		// recreated screen puts back the values it showed first.
		if (savedInstanceState != null) {
			// onSaveInstanceState always writes this key from shownParams, a HashMap<String,
			// String> that getData sets in every onCreate, so the unchecked cast matches; putAll
			// overwrites any keys already present.
			Account.getInstance().getParams().putAll((HashMap<String, String>) savedInstanceState.getSerializable("params"));
		}
		getData();

		Button presDrugStore = (Button) findViewById(R.id.pres_drugstore);// 药店
		Button presDictionary = (Button) findViewById(R.id.pres_dictionary);// 药字典
		Button presReminder = (Button) findViewById(R.id.pres_reminder);// 提醒
		// Each button starts its screen without finishing this one; those screens find the shared
		// params already empty, because onCreate clears them before any click can happen.
		presDrugStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PrescriptionDescriptionActivity.this,
						DrugStoreActivity.class);
				startActivity(intent);
			}
		});
		presDictionary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						PrescriptionDescriptionActivity.this,
						DrugDictionaryActivity.class);
				startActivity(intent);
			}
		});
		presReminder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						PrescriptionDescriptionActivity.this,
						Medication_ReminderNewActivity.class);
				startActivity(intent);
			}
		});

		Account.getInstance().getParams().clear();
		ExitManageUitl.getInstance().addActivity(this);
	}

	/**
	 * 获取外部数据
	 */
	private void getData() {
		Map<String, String> dataMap = Account.getInstance().getParams();
		// The copy is taken before onCreate clears the shared map, so it still holds the shown
		// values when onSaveInstanceState runs.
		shownParams = new HashMap<String, String>(dataMap);
		drugName = (TextView) findViewById(R.id.drug_name);
		orgCode = (TextView) findViewById(R.id.org_code);
		recipelBuildDate = (TextView) findViewById(R.id.recipel_buildDate);
		drugTcmMark = (TextView) findViewById(R.id.drug_tcmNark);
		drugNameCode = (TextView) findViewById(R.id.drug_nameCode);
		drugCommonName = (TextView) findViewById(R.id.drug_commonName);
		drugUsePerDose = (TextView) findViewById(R.id.drug_usePerDose);
		drugDoseUnit = (TextView) findViewById(R.id.drug_doseUnit);
		giveDrugNum = (TextView) findViewById(R.id.give_drugNum);
		giveDrugUnit = (TextView) findViewById(R.id.give_drugUnit);

		// A missing key gives null, which the TextView shows as empty text.
		drugName.setText(dataMap.get("drugName"));
		orgCode.setText(dataMap.get("orgCode"));
		recipelBuildDate.setText(dataMap.get("recipelBuildDate"));
		drugTcmMark.setText(dataMap.get("drugTcmMark"));
		drugNameCode.setText(dataMap.get("drugNameCode"));
		drugCommonName.setText(dataMap.get("drugCommonName"));
		drugUsePerDose.setText(dataMap.get("drugUsePerDose"));
		drugDoseUnit.setText(dataMap.get("drugDoseUnit"));
		giveDrugNum.setText(dataMap.get("giveDrugNum"));
		giveDrugUnit.setText(dataMap.get("giveDrugUnit"));
	}

	/**
	 * activity销毁
	 */
	@Override
	protected void onDestroy() {
		// Removes the activity from ExitManageUitl, matching the addActivity call at the end of
		// onCreate.
		super.onDestroy();
		ExitManageUitl.getInstance().remove(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under "params", the key onCreate reads back when the screen is recreated.
		outState.putSerializable("params", shownParams);
	}
}
