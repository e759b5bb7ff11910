/*
 * Searches drugs by name and lists each result with its name and the first store in its drugStores
 * array. Tapping the search image clears the old rows and puts the typed text into Account's
 * shared params under drugName. It then calls getData, which builds a handler and starts a
 * DrugStoreRunnbale on a new thread. On message 1 that handler appends the response's data array
 * to dataList and sets a new adapter. Tapping a row copies its fields into the shared params and
 * opens StoreDetailsActivity, which reads them from there.
 */
package com.fenrivan.regionmt.drugstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugStoreActivity extends Activity {
	/**
	 * Holds the rows of the current search; it is cleared on each search and appended to when a
	 * response arrives.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> dataListTemp;
	private Thread thread;
	private RegionMTRunnable runnable;
	private RegionMTHandler handler;
	/**
	 * Assigned only inside the search click, so it stays null until the first search.
	 */
	private ListView listView;
	private int[] imgIds = new int[] { R.drawable.drugstore_store1,
			R.drawable.drugstore_store2, R.drawable.drugstore_store3 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.drugstore_main);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.common_title);
		TextView textView = (TextView) this.findViewById(R.id.title);
		textView.setText("药店查询");
		LayoutInflater myInflater = LayoutInflater
				.from(getApplicationContext());
		CommonUtil.getInstance().showBottomMenu(myInflater, this);
		TableLayout tableLayout = (TableLayout) this.findViewById(R.id.back);
		View.OnClickListener backListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DrugStoreActivity.this.finish();
			}

		};
		tableLayout.setOnClickListener(backListener);

		ImageView searchImage = (ImageView) this
				.findViewById(R.id.drugStore_search_img);
		searchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dataList.clear();
				// The runnable reads this key when it runs; an empty box gives an empty name.
				Account.getInstance().getParams()
						.put("drugName",
								((TextView) DrugStoreActivity.this
										.findViewById(R.id.drugStore))
										.getText().toString());
				listView = (ListView) DrugStoreActivity.this.findViewById(R.id.list);
				// The list learns that the earlier rows are gone.
				listView.setAdapter(new DrugStoreAdapter());
				// Each search creates a new handler and runnable in getData.
				getData();
				// Set again on every search; the listener reads dataList at tap time, so it keeps
				// working across searches.
				listView.setOnItemClickListener(getOnItemClickListener());
			}
		});
		ExitManageUitl.getInstance().addActivity(this);
	}
	/**
	 * 定义ListView 当前项点击事件
	 */
	private OnItemClickListener getOnItemClickListener() {
		OnItemClickListener onItemClickListener = new OnItemClickListener() {
			// This list has no header, so position indexes dataList directly. Clearing the params
			// leaves only the tapped row's fields, each stored as its toString text, including the
			// drugStores array that StoreDetailsActivity parses.
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// 清空用户的参数
				Account.getInstance().getParams().clear();
				// 用集合存储key值
				for (String key : dataList.get(position).keySet()) {
					// map放的是list的当前项选中对应key的value值
					Account.getInstance().getParams().put(key,
							dataList.get(position).get(key).toString());
				}
				Intent intent = new Intent(DrugStoreActivity.this,
						StoreDetailsActivity.class);
				startActivity(intent);
			}
		};
		return onItemClickListener;
	}

	private void getData() {
		handler = new RegionMTHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					try {
						// Only a response with returnCode "0" adds rows; a missing key or data
						// array throws JSONException, which is logged and dropped.
						if (runnable.getDataTemp() != null
								&& runnable.getDataTemp()
										.getString("returnCode").equals("0")) {
							dataListTemp = CommonUtil
									.getInstance()
									.jSONArrayToList(
											runnable.getDataTemp()
													.getJSONArray("data"));
							dataList.addAll(dataListTemp);
							// A new adapter makes the list redraw with the new row count.
							listView.setAdapter(new DrugStoreAdapter());
						}
					} catch (Exception e) {
						Log.d(DrugStoreActivity.this.getClass().getName(), String.valueOf(e
								.getLocalizedMessage()));
					}
					break;
				}
			}
		};
		runnable = new DrugStoreRunnbale(
				handler, this);
		thread = new Thread(runnable);
		handler.setThread(thread);
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitManageUitl.getInstance().remove(this);
	};

	public class DrugStoreAdapter extends BaseAdapter implements SectionIndexer {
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
			Log.i("view", "view");
			JSONObject jsonObject = null;
			// The row shows the first store of the drug's store array, e.g. "[{...},{...}]"; brackets
			// inside a store's texts stay in them.
			String drugStoresStr =dataList.get(position).get("drugStores").toString();
			try {
				// Parsed again for every row each time the row is drawn.
				jsonObject = new JSONArray(drugStoresStr).getJSONObject(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 导入列表布局
			LayoutInflater minflater = LayoutInflater
					.from(DrugStoreActivity.this);
			// Inflated fresh on every call, and convertView is not reused.
			View view = minflater.inflate(R.layout.drugstore_list_item, null);

			TextView drugStoreName = (TextView) view
					.findViewById(R.id.drugStoreName);
			TextView drugName = (TextView) view.findViewById(R.id.drugName);
			TextView drugStoreAddr = (TextView) view.findViewById(R.id.drugStoreAddr);

			// 药店信息解析失败（如无药店）时不显示药店
			if (jsonObject != null) {
				try {
					// A store without drugStoreName throws before the address is set, so the
					// address also stays blank.
					drugStoreName.setText(jsonObject.get("drugStoreName").toString());
					drugStoreAddr.setText(jsonObject.get("drugStoreAddr").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			drugName.setText(dataList.get(position).get("drugName").toString());

			return view;
		}

		@Override
		public int getPositionForSection(int arg0) {
			return 0;
		}

		@Override
		public int getSectionForPosition(int arg0) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

	}
}
