/*
 * Shows the account's prescriptions as a pull-to-refresh list and loads them page by page on a
 * background thread. onCreate sets up the title bar, back button and bottom menu. It registers the
 * screen with ExitManageUitl, then calls initListView, which starts the first fetch through
 * getData. getData builds the handler that, on message 1, appends the runnable's parsed rows to
 * dataList and sets a new adapter. onRefresh and onLoadMore reuse that handler and start a new
 * PrescriptionRunnable, with the page number kept in Account's shared params. Tapping a row copies
 * its fields into those params and opens PrescriptionDescriptionActivity.
 */
package com.fenrivan.regionmt.drug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.drug.runnable.PrescriptionRunnable;
import com.fenrivan.regionmt.main.MainMenuActivity;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 药单办理选择界面   
 *
 */
public class PrescriptionManageActivity extends Activity implements PullToRefreshView.PullToRefreshListener {
	/**
	 * Load-more is switched on for this list, and the activity answers both its refresh and
	 * load-more callbacks.
	 */
	PullToRefreshView listView;
	/**
	 * The registered screens (ExitManageUitl), read by onKeyDown.
	 */
	List<Activity> listTemp;
	int[] flags;
	/**
	 * The adapter's getView assigns this for every row it draws, so it holds the view of the last
	 * row inflated.
	 */
	private TextView pres_drugname;
	/**
	 * Holds the rows of every page received since the last refresh, in the order the responses
	 * were handled; the adapter and the click handler both index into it.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Holds the rows of the latest response only, before they are appended to dataList.
	 */
	private List<Map<String, Object>> dataListTemp;
	private SectionIndexer indexer = null;
	private Thread thread;
	/**
	 * Holds the runnable of the latest request; the handler reads the parsed response through its
	 * getDataTemp when message 1 arrives.
	 */
	private RegionMTRunnable runnable;
	/**
	 * Created once in getData and passed to every later runnable.
	 */
	private RegionMTHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.prescription_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.common_title);
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText("药单管理");
		LayoutInflater myInflater = LayoutInflater
				.from(getApplicationContext());
		CommonUtil.getInstance().showBottomMenu(myInflater, this);
		TableLayout tableLayout = (TableLayout) findViewById(R.id.back);
		View.OnClickListener backListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		tableLayout.setOnClickListener(backListener);

		ExitManageUitl.getInstance().addActivity(this);
		// Read after this screen has been added; onKeyDown looks at the entry before the last one.
		listTemp = ExitManageUitl.getInstance().getListTemp();
		// 初始化ListView
		initListView();
	}
	private void initListView() {
		listView = (com.fenrivan.regionmt.view.PullToRefreshView) findViewById(R.id.drug_entryListview);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// Creates the shared handler and starts the request for page 1; onRefresh and onLoadMore
		// depend on that handler already existing.
		getData();
		// The first adapter shows an empty list, and message 1 replaces it once rows arrive.
		listView.setAdapter(new PrescriptionAdapter());
		listView.setOnItemClickListener(getOnItemClickListener());
	}

	private OnItemClickListener getOnItemClickListener() {
		OnItemClickListener onItemClickListener = new OnItemClickListener() {
			// Position counts the pull header as row 0, so tapping the first prescription gives
			// position 1 and reads dataList.get(0). Clearing the params also drops page and rows,
			// which onLoadMore and the runnable then fall back from.
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// 清空用户的参数
				Account.getInstance().getParams().clear();
				// 用集合存储key值（列表的下拉头占第0行）
				for (String key : dataList.get(position - 1).keySet()) {
					// map放的是list的当前项选中对应key的value值
					Account.getInstance().getParams().put(key,
							dataList.get(position - 1).get(key).toString());
				}
				Intent intent = new Intent(PrescriptionManageActivity.this,
						PrescriptionDescriptionActivity.class);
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
			// super receives every message first; this switch acts only on what == 1, which the
			// runnable sends after a successful response.
			switch (msg.what) {
			case 1:
				try {
					// A non-zero returnCode leaves the list unchanged, and a missing key or data
					// array throws JSONException, which is logged and dropped below.
					if (runnable.getDataTemp() != null
							&& runnable.getDataTemp().getString("returnCode")
									.equals("0")) {
						dataListTemp = CommonUtil.getInstance()
								.jSONArrayToList(
										runnable.getDataTemp().getJSONArray("data"));
						// Appending is how load-more accumulates pages; onRefresh empties the list
						// before its own request.
						dataList.addAll(dataListTemp);
						listView.setAdapter(new PrescriptionAdapter());
					}
				} catch (Exception e) {
					Log.d(PrescriptionManageActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
				}
				break;
			}
		}
	};
	// Sets page 1 of 20 rows; the runnable reads both keys from the shared params when it runs,
	// not when it is created.
	Account.getInstance().getParams().put("page", "1");
	Account.getInstance().getParams().put("rows", "20");
	runnable = new PrescriptionRunnable(handler, this);
	thread = new Thread(runnable);
	handler.setThread(thread);
	thread.start();
}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitManageUitl.getInstance().remove(this);
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If the entry before the last registered screen is a QueueActivity, this screen
			// finishes and the last entry is removed; otherwise the main menu is opened. Either
			// way the key still goes on to super.onKeyDown.
			if (listTemp.get(listTemp.size() - 2).toString()
					.contains("QueueActivity")) {
				finish();
				listTemp.remove(listTemp.size() - 1);

			} else {
				Intent intent = new Intent(PrescriptionManageActivity.this,
						MainMenuActivity.class);
				startActivity(intent);
			}

		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Clears the rows and resets the adapter before the request, so the list stays empty until
		// page 1 returns.
		dataList.clear();
		listView.setAdapter(new PrescriptionAdapter());
		Account.getInstance().getParams().put("page", "1");
		runnable = new PrescriptionRunnable(handler,
				PrescriptionManageActivity.this);
		thread = new Thread(runnable);
		handler.setThread(thread);
		thread.start();
		// Called right after the thread starts, not when the response arrives.
		CommonUtil.getInstance().onFinishLoad(listView);
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// The page is kept as a string in the shared params, for example "1" becomes "2"; it is
		// missing after a row tap has cleared the params, and the pages already loaded are then
		// counted from the rows listed, 20 a page.
		int page = Account.getInstance().getParams().get("page") == null ? (dataList.size() + 19) / 20 : Integer.valueOf(Account.getInstance().getParams()
				.get("page"));
		// With the page key gone and 45 rows listed, (45 + 19) / 20 gives 3, so page 4 is
		// requested; with no rows it gives 0, and page 1 is requested.
		page = page + 1;
		// Must be stored before the thread starts, because the runnable reads the page from the
		// params.
		Account.getInstance().getParams().put("page", page + "");
		runnable = new PrescriptionRunnable(handler,
				PrescriptionManageActivity.this);
		thread = new Thread(runnable);
		handler.setThread(thread);
		thread.start();
		CommonUtil.getInstance().onFinishLoad(listView);
	}
	//list item
		class PrescriptionAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				// Counts only data rows; the click handler subtracts one from list positions to
				// match them.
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
				// 导入列表布局
				LayoutInflater minflater = LayoutInflater
						.from(PrescriptionManageActivity.this);
				// A new row is inflated on every call, and convertView is ignored.
				View view = minflater.inflate(R.layout.prescription_item, null);

				pres_drugname = (TextView) view.findViewById(R.id.pres_drugname);
				// A row map without drugName makes toString throw.
				pres_drugname.setText(dataList.get(position).get("drugName").toString());
				return view;
			}
		
	}
}
