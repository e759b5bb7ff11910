/*
 * Shows the fields of one saved drug and lets the user remove it from the saved list. The values
 * come from the shared Account params map, which DrugCollectionActivity's item click fills before
 * this screen starts. The cancel button runs a CancelDrugCollectionRunnable on a new thread. On
 * message 1 with returnCode "0", the handler shows a dialog with the server's returnDesc, and its
 * confirm button returns to the list screen.
 */
package com.fenrivan.regionmt.personalcenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.view.DialogView;

public class DrugCollectionDetailActivity extends Activity {
	RegionMTHandler handler;
	RegionMTRunnable cancelCollectionDrugRunnable;
	Thread thread;
	
	TextView 
	product_name,
	drug_pharmacology,
	drug_chemicals,
	drug_effects,
	drug_interaction,
	drug_side_effect,
	drug_contraindication,
	drug_precautions;
	
	Button cancelCollectionBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personalcenter_collection_drug_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_title);
		TextView titletextView = (TextView) findViewById(R.id.title);
		titletextView.setText("药品描述");
		
		LayoutInflater myInflater = LayoutInflater.from(getApplicationContext());
		CommonUtil.getInstance().showBottomMenu(myInflater, this);
		
		TableLayout backButton = (TableLayout) findViewById(R.id.back);
		CommonUtil.getInstance().returnUp(DrugCollectionDetailActivity.this, DrugCollectionActivity.class, backButton);
		init();
		// 处理取消收藏的返回结果
		handler = new RegionMTHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					try {
						// Only a "0" returnCode shows the dialog. Any other code, or a JSON error,
						// leaves the screen unchanged apart from the log entry.
						if (cancelCollectionDrugRunnable
								.getDataTemp() != null
								&& cancelCollectionDrugRunnable
										.getDataTemp().getString("returnCode")
										.equals("0")) {
							DialogView dialogView=new DialogView.Builder(DrugCollectionDetailActivity.this)
								.setMessage(cancelCollectionDrugRunnable.getDataTemp().getString("returnDesc"))
								.setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Starts a new list screen, whose onCreate resets the page to
									// 1 and reloads.
									startActivity(new Intent(DrugCollectionDetailActivity.this,DrugCollectionActivity.class));
								}
							}).create();
							// The dialog cannot be dismissed by back or by an outside tap, so the
							// confirm button is the only way out of it.
							dialogView.setCancelable(false);
							dialogView.show();
						}
					} catch (Exception e) {
						Log.d(DrugCollectionDetailActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
				}
			}
		};
		//删除收藏点击时进行的操作
		cancelCollectionBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click makes a new runnable and thread. The field is overwritten so the
				// handler reads the response of the latest click.
				cancelCollectionDrugRunnable = new CancelDrugCollectionRunnable(handler,
						DrugCollectionDetailActivity.this);
				thread = new Thread(cancelCollectionDrugRunnable);
				handler.setThread(thread);
				thread.start();
			}
		});
		
		
		ExitManageUitl.getInstance().addActivity(this);
		
	}

	/**
	 * Looks up the views and fills them from the params map. It must run after setContentView and
	 * before the button listener is attached, since it sets cancelCollectionBtn.
	 */
	private void init() {
		product_name = (TextView)findViewById(R.id.product_name);
		drug_pharmacology = (TextView)findViewById(R.id.drug_pharmacology);
		drug_chemicals = (TextView)findViewById(R.id.drug_chemicals);
		drug_effects = (TextView)findViewById(R.id.drug_effects);
		drug_interaction = (TextView)findViewById(R.id.drug_interaction);
		drug_side_effect = (TextView)findViewById(R.id.drug_side_effect);
		drug_contraindication = (TextView)findViewById(R.id.drug_contraindication);
		drug_precautions = (TextView)findViewById(R.id.drug_precautions);
		cancelCollectionBtn = (Button)findViewById(R.id.cancelCollectionBtn);
		
		// Fields without the fallback show blank when empty and can show "null" when missing.
		product_name.setText(Account.getInstance().getParams().get("drugName"));
		
		// Pharmacology, side effect and contraindication fall back to "无" when the value is null
		// or empty.
		if(Account.getInstance().getParams().get("pharmacology")!=null && !"".equals(Account.getInstance().getParams().get("pharmacology"))){
			drug_pharmacology.setText(Account.getInstance().getParams().get("pharmacology"));
		}else {
			drug_pharmacology.setText("无");
		}
		drug_chemicals.setText(Account.getInstance().getParams().get("chemicals"));
		drug_effects.setText(Account.getInstance().getParams().get("effects"));
		drug_interaction.setText(Account.getInstance().getParams().get("interaction"));
		if(Account.getInstance().getParams().get("sideEffect")!=null && !"".equals(Account.getInstance().getParams().get("sideEffect"))){
			drug_side_effect.setText(Account.getInstance().getParams().get("sideEffect"));
		}else {
			drug_side_effect.setText("无");
		}
		if(Account.getInstance().getParams().get("contraindication")!=null && !"".equals(Account.getInstance().getParams().get("contraindication"))){
			drug_contraindication.setText(Account.getInstance().getParams().get("contraindication"));
		}else {
			drug_contraindication.setText("无");
		}
		drug_precautions.setText(Account.getInstance().getParams().get("precautions"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitManageUitl.getInstance().remove(DrugCollectionDetailActivity.this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the list screen and finishes this one. Other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, DrugCollectionActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
