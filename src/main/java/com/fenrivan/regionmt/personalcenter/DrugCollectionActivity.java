/*
 * Shows a paged, pull-to-refresh list of the user's saved drugs and passes a tapped drug's fields
 * to the detail screen. Each fetch runs a DrugCollectionRunnable on a new thread. That runnable
 * reads "page" and "rows" from the shared Account params map and posts message 1 back to the
 * handler, which appends the returned JSON rows to dataList and then refreshes or creates the
 * adapter. onRefresh empties the list and resets the page to 1, while onLoadMore raises the page
 * so new rows are appended. An item click copies the row's fields into the same params map before
 * starting DrugCollectionDetailActivity, which reads them back by key.
 */
package com.fenrivan.regionmt.personalcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DrugCollectionActivity extends Activity implements PullToRefreshView.PullToRefreshListener  {
	/**
	 * Rebuilt for every fetch. The handler reads the response through this field, so it must point
	 * at the runnable whose thread posted message 1.
	 */
	RegionMTRunnable listCollectionDrugRunnable;
	Thread thread;
	RegionMTHandler handler;
	View currentView;
	List<Activity> listTemp;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Holds only the rows of the latest response, before they are appended to dataList.
	 */
	private List<Map<String, Object>> accountlistItems = new ArrayList<Map<String, Object>>();
	private RegisterDrugAdapter registerDrugAdapter;
	private PullToRefreshView listView;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personalcenter_collection_drug);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_title);
		TextView titletextView = (TextView) findViewById(R.id.title);
		titletextView.setText("收藏的药品");
		
		TableLayout backButton = (TableLayout) findViewById(R.id.back);
		CommonUtil.getInstance().returnUp(DrugCollectionActivity.this, CollectionActivity.class, backButton);
		
		LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
		CommonUtil.getInstance().showBottomMenu(mInflater, this);
		ExitManageUitl.getInstance().addActivity(this);
		// init must run before listView is used on the next lines, because init is what looks the
		// view up.
		init();
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		//点击列表项时进行的操作
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The list position is shifted down by one before indexing dataList, so tapping
				// position 1 reads dataList.get(0). Each value is copied as a string into the
				// shared params map, where the detail screen reads it by the same key. Every key
				// listed must be present in the row, since toString is called on each value.
				Account.getInstance().getParams().put("collectionDrugId", dataList.get(position-1).get("collectionDrugId").toString());
				Account.getInstance().getParams().put("drugName", dataList.get(position-1).get("drugName").toString());
				Account.getInstance().getParams().put("aliasName", dataList.get(position-1).get("aliasName").toString());
				
				Account.getInstance().getParams().put("chineseName", dataList.get(position-1).get("chineseName").toString());
				Account.getInstance().getParams().put("contraindication", dataList.get(position-1).get("contraindication").toString());
				Account.getInstance().getParams().put("pharmacology", dataList.get(position-1).get("pharmacology").toString());
				Account.getInstance().getParams().put("price", dataList.get(position-1).get("price").toString());
				Account.getInstance().getParams().put("sideEffect", dataList.get(position-1).get("sideEffect").toString());
				Account.getInstance().getParams().put("chemicals", dataList.get(position-1).get("chemicals").toString());
				Account.getInstance().getParams().put("effects", dataList.get(position-1).get("effects").toString());
				Account.getInstance().getParams().put("interaction", dataList.get(position-1).get("interaction").toString());
				Account.getInstance().getParams().put("precautions", dataList.get(position-1).get("precautions").toString());
				Account.getInstance().getParams().put("photo", dataList.get(position-1).get("photo").toString());
				Account.getInstance().getParams().put("storage", dataList.get(position-1).get("storage").toString());
				
				startActivity(new Intent(DrugCollectionActivity.this,DrugCollectionDetailActivity.class));
			}
		});
		
		//只需要处理子线程返回的table数据
		handler = new RegionMTHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					try {
						// Rows are taken only when a response was parsed and its returnCode is
						// "0". Any other code leaves the list unchanged, and a JSON error is only
						// logged.
						if (listCollectionDrugRunnable
								.getDataTemp() != null
								&& listCollectionDrugRunnable
										.getDataTemp().getString("returnCode")
										.equals("0")) {
							accountlistItems = CommonUtil
									.getInstance()
									.jSONArrayToList(
											listCollectionDrugRunnable
													.getDataTemp()
													.getJSONArray("data"));
							// Appending rather than replacing is what lets onLoadMore pages stack
							// up. onRefresh empties dataList first, so page 1 is not shown twice.
							dataList.addAll(accountlistItems);
							if (registerDrugAdapter != null) {
								registerDrugAdapter.notifyDataSetChanged();
							} else {
								// The adapter is created on the first successful response, so
								// until then the list has no adapter.
								registerDrugAdapter = new RegisterDrugAdapter();
								listView.setAdapter(registerDrugAdapter);
							}
						}
					} catch (Exception e) {
						Log.d(DrugCollectionActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
				}
			}
		};
		// Both keys must be in the params map before the thread starts, because the runnable reads
		// them when it builds the request URL. rows stays "10" for every later page.
		Account.getInstance().getParams().put("page", "1");
		Account.getInstance().getParams().put("rows", "10");
		listCollectionDrugRunnable = new DrugCollectionRunnable(handler,
				this);
		thread = new Thread(listCollectionDrugRunnable);
		handler.setThread(thread);
		thread.start();
	}
	
	private void init() {
		listView = (PullToRefreshView) findViewById(R.id.collectionDrugListView);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitManageUitl.getInstance().remove(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not only back, is consumed here and opens CollectionActivity. This activity
		// is not finished.
		Intent intent = new Intent(this, CollectionActivity.class);
		startActivity(intent);
		return true;
	}
	
	/**
	 * Binds each map in dataList to a row showing the name, the price and a Base64 photo.
	 * Positions here index dataList directly, without the click handler's offset.
	 */
	private class RegisterDrugAdapter extends BaseAdapter  {
		@Override
		public int getCount() {
			return dataList.size();
		}
		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(DrugCollectionActivity.this)
						.inflate(R.layout.personalcenter_collection_drug_item, null);
					
			TextView drug_name = (TextView)v.findViewById(R.id.drug_name);
			drug_name.setText(dataList.get(position).get("drugName").toString());
			
			TextView drug_price = (TextView)v.findViewById(R.id.price);
			// The runnable turns JSON nulls into empty strings, so a missing price arrives as ""
			// and shows the fallback text.
			if(dataList.get(position).get("price").toString()!=null && !"".equals(dataList.get(position).get("price").toString())){
				drug_price.setText(dataList.get(position).get("price").toString());
			}else {
				drug_price.setText("参考价格（元）:无");
			}
			
			ImageView drug_search_img = (ImageView)v.findViewById(R.id.drug_search_img);
			String searchDrugImg = dataList.get(position).get("photo").toString();
			if (searchDrugImg!=null && !searchDrugImg.equals("")) {
				// A non-empty photo value is decoded from Base64 into a Bitmap. An empty value
				// leaves the layout's own image in place.
				byte[] b = Base64.decode(searchDrugImg, Base64.DEFAULT);
				Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);
				drug_search_img.setImageBitmap(bm);
			}
			return v;
		}
	}

	@Override
	public void onRefresh() {
		// Clearing and notifying first keeps the adapter from showing old rows while page 1 is
		// fetched again.
		dataList.clear();
		if (registerDrugAdapter != null) {
			registerDrugAdapter.notifyDataSetChanged();
		}
		Account.getInstance().getParams().put("page", "1");
		
		listCollectionDrugRunnable = new DrugCollectionRunnable(handler, this);
		thread = new Thread(listCollectionDrugRunnable);
		handler.setThread(thread);
		thread.start();
		
		// 停止刷新和加载事件
		CommonUtil.getInstance().onFinishLoad(listView);
	}

	@Override
	public void onLoadMore() {
		// The page is kept as a string in the params map, so it is parsed, incremented and written
		// back. After the first load "1" becomes "2", and the next fetch requests page 2.
		int page = Integer.valueOf(Account.getInstance().getParams().get("page"));
		page=page+1;
		Account.getInstance().getParams().put("page", page+"");
		
		listCollectionDrugRunnable = new DrugCollectionRunnable(handler, this);
		thread = new Thread(listCollectionDrugRunnable);
		handler.setThread(thread);
		thread.start();
		// 停止刷新和加载事件
		CommonUtil.getInstance().onFinishLoad(listView);
	}
}
