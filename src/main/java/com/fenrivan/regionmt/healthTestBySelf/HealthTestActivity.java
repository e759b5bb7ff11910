/*
 * Shows the self-test records for the chosen type and time range as a paged list. Each load puts
 * pageNo in the shared params and starts a new HealthTestRunnable on its own thread. The handler
 * then appends the returned rows to dataList, which the adapter reads. Pull to refresh clears the
 * list and goes back to page 1, while load more advances pageNo by one, so pages build up in
 * order.
 */
package com.fenrivan.regionmt.healthTestBySelf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 健康自测列表
 * 
 */
public class HealthTestActivity extends Activity implements PullToRefreshView.PullToRefreshListener {
    private PullToRefreshView listView;
    private Thread thread;
    private RegionMTHandler handler;
    private RegionMTRunnable runnable;
    /**
     * Holds the rows from the latest successful reply only; dataList keeps every page loaded since
     * the last refresh.
     */
    private List<Map<String, Object>> dataTempList = null; // 服务器返回的list数据
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private boolean threadFlag; // 线程运行标志
    private HealthTestAdapter healthTestAdapter; // 列表的适配器

    /**
     * 创建界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The custom title must be requested before setContentView and its layout set after it, or
	// requestFeature throws.
	getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
	setContentView(R.layout.healthtest_list);
	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_title);
	TextView textView = (TextView) findViewById(R.id.title);
	// Joins type and unit with no separator; for example 血糖 and mmol/L give 血糖mmol/L.
	textView.setText(Account.getInstance().getParams().get("type") + Account.getInstance().getParams().get("unit"));
	TableLayout backButton = (TableLayout) findViewById(R.id.back);
	CommonUtil.getInstance().returnUp(this, backButton);
	LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
	CommonUtil.getInstance().showBottomMenu(mInflater, this);
	init();
	ExitManageUitl.getInstance().addActivity(this);
    }

    /**
     * 初始化
     */
    private void init() {
	// 取得列表控件
	listView = (PullToRefreshView) findViewById(R.id.healthtest_listview);
	listView.setPullLoadEnable(true);
	listView.setXListViewListener(this);
	threadFlag = false;
	// 列表项异步处理返回函数
	handler = new RegionMTHandler(this) {
	    @Override
	    public void handleMessage(Message msg) {
		// super.handleMessage runs first for every message, so codes other than 1 get only what
		// RegionMTHandler does with them.
		super.handleMessage(msg);
		switch (msg.what) {
		case 1: // 异步线程请求数据成功，显示数据
		    try {
			// A reply whose returnCode is not "1" adds nothing and leaves dataTemp set. A missing
			// returnCode key throws JSONException, which is only logged.
			if (runnable.getDataTemp() != null
				&& runnable.getDataTemp().getString("returnCode").equals("1")) {
			    // 追加数据
			    dataTempList = CommonUtil.getInstance().jSONArrayToList(runnable.getDataTemp().getJSONArray("data"));
			    dataList.addAll(dataTempList);
			    // 界面翻一页或刷新
			    if (healthTestAdapter != null) {
				healthTestAdapter.notifyDataSetChanged();
			    } else {
				// The adapter is created on the first successful reply, so the list shows nothing
				// until then.
				healthTestAdapter = new HealthTestAdapter();
				listView.setAdapter(healthTestAdapter);
			    }
			    // 清空
			    runnable.setDataTemp(null);
			}
		    } catch (Exception e) {
			Log.d(HealthTestActivity.class.getName(), e.getLocalizedMessage() == null ? "unknown exception" : String.valueOf(e.getLocalizedMessage()));
		    }
		    break;
		}
	    }
	};
	// Both values are strings that the runnable pastes into the URL. They must be set before the
	// thread starts, because run reads them at that point.
	Account.getInstance().getParams().put("pageNo", "1");
	Account.getInstance().getParams().put("pageSize", "15");
	runnable = new HealthTestRunnable(handler, this);
	thread = new Thread(runnable);
	handler.setThread(thread);
	thread.start();
    }

    @Override
    public void onRefresh() {
	// Clearing and notifying first empties the screen at once, before page 1 comes back and is
	// appended.
	dataList.clear();
	if (healthTestAdapter != null) {
	    healthTestAdapter.notifyDataSetChanged();
	}
	Account.getInstance().getParams().put("pageNo", "1");
	runnable = new HealthTestRunnable(handler, this);
	thread = new Thread(runnable);
	handler.setThread(thread);
	thread.start();
	// Runs right after the thread starts, so it does not wait for the reply.
	CommonUtil.getInstance().onFinishLoad(listView);
    }

    @Override
    public void onLoadMore() {
	// pageNo is a String in the params map; one that is not a number makes this parse throw.
	int page = Integer.valueOf(Account.getInstance().getParams().get("pageNo"));
	// For example, "1" parses to 1, becomes 2 and is stored back as "2". The next request asks for
	// page 2 with pageSize still 15.
	page++;
	Account.getInstance().getParams().put("pageNo", page+"");
	runnable = new HealthTestRunnable(handler, this);
	thread = new Thread(runnable);
	handler.setThread(thread);
	thread.start();
	CommonUtil.getInstance().onFinishLoad(listView);
    }

    class HealthTestAdapter extends BaseAdapter {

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
	public View getView(final int position, View convertView, ViewGroup parent) {
	    // A new row view is inflated on each call and convertView is not reused. Each row map must
	    // hold name, value, unit and createTime, or toString on a missing key throws.
	    View view = LayoutInflater.from(HealthTestActivity.this).inflate(R.layout.healthtest_listview_item, null);
	    TextView healthtest_NameShow = (TextView) view.findViewById(R.id.healthtest_NameShow);
	    healthtest_NameShow.setText(dataList.get(position).get("name").toString());
	    TextView healthtest_resultShow = (TextView) view.findViewById(R.id.healthtest_resultShow);
	    healthtest_resultShow.setText(dataList.get(position).get("value").toString());
	    TextView healthtest_unitShow = (TextView) view.findViewById(R.id.healthtest_unitShow);
	    healthtest_unitShow.setText(dataList.get(position).get("unit").toString());
	    TextView healthtest_dateShow = (TextView) view.findViewById(R.id.healthtest_dateShow);
	    healthtest_dateShow.setText(dataList.get(position).get("createTime").toString());
	    return view;
	}
    }
}
