/*
 * Lists drugs matching a name, 10 to a page, in a pull-to-refresh list with an A-Z side bar, each
 * page fetched by a DrugDictionaryRunnable on a new thread. getData builds the handler, keeps
 * drugName and puts page 1 and 10 rows into the shared Account params; onRefresh and onLoadMore
 * start further runnables with the same handler and the kept name. The handler's message 1 appends
 * a page to dataList and sorts it by aliasName. Tapping a row copies its fields into the shared
 * params and opens DrugDescriptionActivity.
 */
package com.fenrivan.regionmt.drug;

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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.drug.runnable.DrugDictionaryRunnable;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class Name: DrugDictionaryActivity
 * Function: 药品字典页面
 */
public class DrugDictionaryActivity extends Activity implements
		PullToRefreshView.PullToRefreshListener {
	/**
	 * Built anew by each getData call and reused by onRefresh and onLoadMore, so their replies all
	 * go through the same message 1 branch.
	 */
	private RegionMTHandler handler;
	private RegionMTRunnable runnable;
	private Thread thread;
	/**
	 * Rows behind every DrugAdapter, held as maps converted from the reply's data array; pages are
	 * appended, and the list is cleared only by a new search or a refresh.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> dataListTemp;
	private SectionIndexer indexer = null;
	private PullToRefreshView listView;
	private int[] imgIds = { R.drawable.drug_search_pic, R.drawable.drug_search_pic1,
			R.drawable.drug_search_pic2, R.drawable.drug_search_pic3,
			R.drawable.drug_search_pic4, R.drawable.drug_search_pic5,
			R.drawable.drug_search_pic6, R.drawable.drug_search_pic7,
			R.drawable.drug_search_pic8, R.drawable.drug_search_pic9 };
	private EditText mResult;
	// 当前列表所查的药品名，刷新和加载更多沿用
	private String drugName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.drug_dictionary);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.common_title);
		((TextView) findViewById(R.id.title)).setText("药品字典");

		LayoutInflater myInflater = LayoutInflater
				.from(getApplicationContext());
		CommonUtil.getInstance().showBottomMenu(myInflater, this);
		TableLayout tableLayout = (TableLayout) findViewById(R.id.back);
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		};
		tableLayout.setOnClickListener(onClickListener);
		initListView();

		ImageView voiceImage = (ImageView) findViewById(R.id.drug_voice_search);
		mResult = (EditText) findViewById(R.id.drugtext);
		CommonUtil.getInstance().baiDuVoice(voiceImage, this,mResult);

		ImageView searchImage = (ImageView) findViewById(R.id.drug_search_img);
		searchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A search empties the rows and shows an empty adapter at once, then stores the
				// typed text as drugName; initListView calls getData, which keeps that name and
				// restarts at page 1 with a new handler.
				dataList.clear();
				listView.setAdapter(new DrugAdapter());
				Account.getInstance()
						.getParams()
						.put("drugName",
								((TextView) findViewById(R.id.drugtext))
										.getText().toString());
				initListView();
			}
		});
		ExitManageUitl.getInstance().addActivity(this);
	}

	/*
	 * 方法描述：初始化listView
	 */
	private void initListView() {
		listView = (PullToRefreshView) findViewById(R.id.drug_List_view);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// getData only starts the request; the rows it brings are added later by the handler's
		// message 1 branch, which sets its own adapter.
		getData();
		if (dataList.size() > 0) {
			listView.setAdapter(new DrugAdapter());
			indexer = (SectionIndexer) listView.getAdapter();
		}
		SideBar indexBar = (SideBar) findViewById(R.id.sideBar);
		indexBar.setListView(listView);

		listView.setOnItemClickListener(getOnItemClickListener());
	}

	/*
	 * 方法描述：获取数据
	 */
	private void getData() {
		handler = new RegionMTHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					try {
						// returnCode "0" of the page this message carries is the only value for
						// which rows are appended; otherwise the current list is just sorted again.
						JSONObject dataTemp = (JSONObject) msg.obj;
						if (dataTemp != null
								&& dataTemp.getString(
										"returnCode").equals("0")) {
							dataListTemp = CommonUtil.getInstance()
									.jSONArrayToList(
											dataTemp
													.getJSONArray("data"));
							dataList.addAll(dataListTemp);
							listView.setAdapter(new DrugAdapter());
						}
						// 按照a-z排序
						Collections.sort(dataList,
								new Comparator<Map<String, Object>>() {
									@Override
									public int compare(Map<String, Object> o1,
											Map<String, Object> o2) {
										// String compareTo orders by char code, so uppercase comes
										// before lowercase: aliasNames b, A, B sort to A, B, b; a
										// row without aliasName throws NullPointerException, which
										// the catch below logs.
										return o1.get("aliasName").toString().compareTo(o2.get("aliasName").toString());
									}
									
								});
					} catch (Exception e) {
						Log.d(DrugDictionaryActivity.this.getClass().getName(),
								String.valueOf(e.getLocalizedMessage()));
					}
					break;
				default:
					break;
				}
			}
		};
		// Every getData call starts a new list: it keeps the name the runnable will read and
		// resets paging to page 1 with 10 rows.
		drugName = Account.getInstance().getParams().get("drugName");
		Account.getInstance().getParams().put("page", "1");
		Account.getInstance().getParams().put("rows", "10");
		runnable = new DrugDictionaryRunnable(handler, this);
		thread = new Thread(runnable);
		handler.setThread(thread);

		thread.start();
	}

	/**
	 * 
	 * 方法描述：listView 设置单项选中后事件监听
	 */
	private AdapterView.OnItemClickListener getOnItemClickListener() {
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The shared params are cleared and then filled with every field of the tapped row
				// as a string (the list's pull header is row 0); a null field value throws.
				Account.getInstance().getParams().clear();
				for (String key : dataList.get(position - 1).keySet()) {
					Account.getInstance()
							.getParams()
							.put(key,
									dataList.get(position - 1).get(key).toString());
				}
				Intent intent = new Intent(DrugDictionaryActivity.this,
						DrugDescriptionActivity.class);
				startActivity(intent);
			}
		};
		return onItemClickListener;
	}

	/**
	 * The adapter reads dataList directly, so later appends and the sort show on the next redraw;
	 * its sections are the first char of aliasName taken as an int.
	 */
	public class DrugAdapter extends BaseAdapter implements SectionIndexer {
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
			// A new row view is inflated on every call and convertView is not used, so the alpha
			// header starts with the item layout's own visibility each time.
			View view = LayoutInflater.from(DrugDictionaryActivity.this)
					.inflate(R.layout.drug_dictionary_item, null);
			// Only drugName comes from the row; the type, classification and manufacturer texts
			// below are the same constants on every row.
			TextView drug_name = (TextView) view.findViewById(R.id.drug_name);
			drug_name.setText(dataList.get(position).get("drugName")
					.toString());
			((TextView) view.findViewById(R.id.drug_matchParent))
					.setText("西药  ");
			((TextView) view.findViewById(R.id.drugClassification))
					.setText("针");
			((TextView) view.findViewById(R.id.drug_manufacturer))
					.setText("样例制药出厂");
			TextView aliasName = (TextView) view.findViewById(R.id.alpha);
			String currentaliasName = dataList.get(position).get("aliasName")
					.toString();
			// Row 0 compares with "xx", so it shows a header unless its aliasName is exactly xx;
			// aliasNames A, A, B give headers on rows 0 and 2, since only a change from the row
			// above shows one.
			String aliasName_pos = (position - 1) >= 0 ? dataList
					.get(position - 1).get("aliasName").toString() : "xx";
			// 首字母与上一项不同时显示分组标题
			if (!aliasName_pos.equals(currentaliasName)) {
				aliasName.setText(currentaliasName);
				aliasName.setVisibility(View.VISIBLE);
			}
			return view;
		}

		@Override
		public int getPositionForSection(int section) {
			// section is compared as a char code with the first char of aliasName: 66 matches the
			// first row starting with B, which is the start of that group once the list is sorted;
			// no match gives -1, and an empty aliasName throws.
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).get("aliasName").toString().charAt(0) == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Returns that first char widened to int, so an aliasName starting with B gives 66.
			return dataList.get(position).get("aliasName").toString()
					.charAt(0);
		}

		@Override
		public Object[] getSections() {
			return null;
		}
	}

	/**
	 * 方法描述：activity销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitManageUitl.getInstance().remove(this);
	}

	@Override
	public void onRefresh() {
		// A refresh drops the rows, shows an empty list and requests page 1 again; drugName is put
		// back from the field because a row tap clears the shared params.
		dataList.clear();
		listView.setAdapter(new DrugAdapter());
		Account.getInstance().getParams().put("page", "1");
		Account.getInstance().getParams().put("drugName", drugName);
		runnable = new DrugDictionaryRunnable(handler, this);
		thread = new Thread(runnable);
		handler.setThread(thread);

		thread.start();
		// onFinishLoad is called right after the thread starts, not when the reply arrives.
		CommonUtil.getInstance().onFinishLoad(listView);
	}

	@Override
	public void onLoadMore() {
		// page is missing after a row tap has cleared the shared params; the pages already loaded
		// are then counted from the rows listed, 10 a page.
		int page = Account.getInstance().getParams().get("page") == null ? (dataList.size() + 9) / 10 : Integer.valueOf(Account.getInstance()
				.getParams().get("page"));
		page = page + 1;
		Account.getInstance().getParams().put("page", String.valueOf(page));
		Account.getInstance().getParams().put("drugName", drugName);
		runnable = new DrugDictionaryRunnable(handler, this);
		thread = new Thread(runnable);
		handler.setThread(thread);
		thread.start();
		CommonUtil.getInstance().onFinishLoad(listView);
	}
}
