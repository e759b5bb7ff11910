/*
 * Shows one drug's details, read as strings from the shared Account params that the dictionary
 * list fills when a row is tapped. onCreate sets the custom title and bottom menu, makes the back
 * area finish the activity, copies eight values into text views through getData and then clears
 * the shared params. The activity is added to ExitManageUitl here and removed in onDestroy.
 */
package com.fenrivan.regionmt.drug;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.personalcenter.Account;

import java.util.Map;

/**
 * Class Name: DrugDescriptionActivity
 * Function: 药品字典好药品字典详细信息页面
 */
public class DrugDescriptionActivity extends Activity {
	TextView drug_name;
	TextView drug_pharmacology;
	TextView drug_chemicals;
	TextView drug_effects;
	TextView drug_interaction;
	TextView drug_side_effect;
	TextView drug_contraindication;
	TextView drug_precautions;
	TextView drug_classification;
	TextView drug_category;
	TextView drug_specifications;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView and setFeatureInt after it for the
		// common title layout to replace the window title; the title text view exists only once
		// that layout is in place.
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.drug_description);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.common_title);
		((TextView) findViewById(R.id.title)).setText("药品描述");
		LayoutInflater myInflater = LayoutInflater
				.from(getApplicationContext());
		CommonUtil.getInstance().showBottomMenu(myInflater, DrugDescriptionActivity.this);
		TableLayout tableLayout = (TableLayout) findViewById(R.id.back);
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		};
		tableLayout.setOnClickListener(onClickListener);

		getData();
		// The clear comes after getData has read the values, and leaves the shared params empty
		// for whatever screen uses them next.
		Account.getInstance().getParams().clear();
		ExitManageUitl.getInstance().addActivity(this);
	}

	/**
	 * 方法描述：获取外部数据
	 */
	private void getData() {
		// dataMap is the shared map itself, read before onCreate clears it; a missing key gives
		// null, which the TextView shows as empty text.
		Map<String, String> dataMap = Account.getInstance().getParams();
		drug_name = (TextView) findViewById(R.id.drug_name);
		drug_pharmacology = (TextView) findViewById(R.id.drug_pharmacology);
		drug_chemicals = (TextView) findViewById(R.id.drug_chemicals);
		drug_effects = (TextView) findViewById(R.id.drug_effects);
		drug_interaction = (TextView) findViewById(R.id.drug_interaction);
		drug_side_effect = (TextView) findViewById(R.id.drug_side_effect);
		drug_contraindication = (TextView) findViewById(R.id.drug_contraindication);
		drug_precautions = (TextView) findViewById(R.id.drug_precautions);

		drug_name.setText(dataMap.get("drugName"));
		drug_pharmacology.setText(dataMap.get("pharmacology"));
		drug_chemicals.setText(dataMap.get("chemicals"));
		drug_effects.setText(dataMap.get("effects"));
		drug_interaction.setText(dataMap.get("interaction"));
		drug_side_effect.setText(dataMap.get("sideEffect"));
		drug_contraindication.setText(dataMap.get("contraindication"));
		drug_precautions.setText(dataMap.get("precautions"));
	}

	/**
	 * 方法描述：activity销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitManageUitl.getInstance().remove(this);
	}
}
