/*
 * Shows one drug store's details for the row tapped in DrugStoreActivity, above a map view.
 * onCreate initialises the map SDK, inflates the layout holding the MapView, then calls getData to
 * fill the text fields from Account's shared params. The lifecycle overrides forward resume, pause
 * and destroy to the map view.
 */
package com.fenrivan.regionmt.drugstore;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.personalcenter.Account;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailsActivity extends Activity {
	MapView bMapView =null;
	TextView store_name;
	TextView drug_name;
	TextView drug_price;
	TextView store_distance;
	TextView store_address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		// Runs before setContentView because the layout contains the map view, which needs the SDK
		// initialised first.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.drugstore_details);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.common_title);
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText("药店详情");
		LayoutInflater myInflater = LayoutInflater
				.from(getApplicationContext());
		CommonUtil.getInstance().showBottomMenu(myInflater, this);
		bMapView=(MapView)findViewById(R.id.bmapView);
		getData();
		TableLayout tableLayout = (TableLayout) findViewById(R.id.back);
		tableLayout.setOnClickListener(new View.OnClickListener() {         
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		ExitManageUitl.getInstance().addActivity(this);
	}
	
	private void getData() {
		Map<String, String> dataMap = Account.getInstance().getParams();
		store_name = (TextView) findViewById(R.id.store_name);
		drug_name = (TextView) findViewById(R.id.drug_name);
		drug_price = (TextView) findViewById(R.id.drug_price);
		store_distance = (TextView) findViewById(R.id.store_distance);
		store_address = (TextView) findViewById(R.id.store_address);

		// Requires a "drugStores" entry in the params, or this throws; the first store of the
		// array is shown, as in the list adapter.
		String storeJson = dataMap.get("drugStores");
		JSONObject jsonObject = null;
		
		try {
			// An empty array throws at getJSONObject(0), so both store fields stay blank, while
			// the drug name and price below are still set.
			jsonObject = new JSONArray(storeJson).getJSONObject(0);
			store_name.setText(jsonObject.get("drugStoreName").toString());
			store_address.setText(jsonObject.get("drugStoreAddr").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Drug name and price come straight from the tapped row's params; a missing key passes
		// null to setText, which leaves the view empty.
		drug_name.setText(dataMap.get("drugName"));
		drug_price.setText(dataMap.get("price"));

	}
	
	// The map view follows the screen: paused with it, resumed with it and released with it.
	@Override
	protected void onResume() {
		super.onResume();
		bMapView.onResume();
	}

	@Override
	protected void onPause() {
		bMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map view is released before super.onDestroy, and the screen is removed from
		// ExitManageUitl's list last.
		bMapView.onDestroy();
		super.onDestroy();
		ExitManageUitl.getInstance().remove(this);
	};
	
}
