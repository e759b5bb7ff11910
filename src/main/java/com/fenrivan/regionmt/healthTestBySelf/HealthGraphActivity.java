/*
 * Shows a landscape, scrollable line chart of past self-test results for the type and unit held in
 * the shared Account params map. onCreate sets a custom title and starts HealthGraphRunnable on a
 * new thread. On message 1 the handler joins each row's createTime and value into pipe-separated
 * strings. These are fed as parameters into a chart template read from the linechart.txt asset,
 * and the built ChartPanel replaces the placeholder content view.
 */
package com.fenrivan.regionmt.healthTestBySelf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;
import com.java4less.rchart.Chart;
import com.java4less.rchart.ChartLoader;
import com.java4less.rchart.android.ChartPanel;

import org.json.JSONArray;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 自测结果历史曲线
 */
public class HealthGraphActivity extends Activity {

	/**
	 * Read once in onCreate and used as the chart's visible size.
	 */
	private int screenWidth; // 屏幕宽
	private int screenHeight; // 屏幕高
	private RegionMTHandler handler; // 处理器
	private RegionMTRunnable runnable; // 运行类
	private Thread thread; // 线程
	private List<Map<String, Object>> dataTempList = null;
	/**
	 * Both strings start empty and are appended to in the handler, so each one holds the rows of
	 * the reply it receives.
	 */
	private String XAXIS_LABELS = ""; // 横坐标文字
	private String SERIE_DATA_1 = ""; // 纵坐标值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置只支持横屏
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// 自定义标题栏
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		// requestFeature has to come before setContentView, so a blank view is set here; the chart
		// replaces it later.
		setContentView(new View(this));
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.common_title);
		// 设置标题栏内容
		TextView title = (TextView) findViewById(R.id.title);
		// The title is the type directly followed by the unit, so 体重 and kg give 体重kg.
		title.setText(Account.getInstance().getParams().get("type")
				+ Account.getInstance().getParams().get("unit"));

		// 返回上一页
		TableLayout back = (TableLayout) findViewById(R.id.back);
		CommonUtil.getInstance().returnUp(HealthGraphActivity.this, back);

		LayoutInflater mInflater = LayoutInflater
				.from(getApplicationContext());
		// 加入底部菜单
		CommonUtil.getInstance().showBottomMenu(mInflater,
				HealthGraphActivity.this);

		handler = new RegionMTHandler(HealthGraphActivity.this) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 创建曲线
				case 1:
					try {
						JSONArray jsonArray = runnable.getDataTemp()
								.getJSONArray("data");
						dataTempList = CommonUtil.getInstance()
								.jSONArrayToList(jsonArray);
						// For two rows with createTime t1, t2 and value 5.0, 6.2, the loop builds
						// "t1|t2|" and "5.0|6.2|", and the substrings below drop the trailing bar.
						for (int i = 0; i < dataTempList.size(); i++) {
							XAXIS_LABELS += dataTempList.get(i)
									.get("createTime").toString() + "|";
							SERIE_DATA_1 += dataTempList.get(i).get("value")
									.toString() + "|";
						}
						// With no rows the length is zero, so substring(0, -1) throws and the
						// catch only logs it, leaving the blank view.
						XAXIS_LABELS = XAXIS_LABELS.substring(0,
								XAXIS_LABELS.length() - 1);
						SERIE_DATA_1 = SERIE_DATA_1.substring(0,
								SERIE_DATA_1.length() - 1);
						HealthGraphActivity.this.setContentView(getChartPanel());
					} catch (Exception e) {
						Log.d(HealthGraphActivity.class.getName(),
								String.valueOf(e.getLocalizedMessage()));
					}
					break;
				default:
					break;
				}
			}
		};

		// Started last, after the handler exists, because the runnable posts its messages to it.
		runnable = new HealthGraphRunnable(handler, HealthGraphActivity.this);
		thread = new Thread(runnable);
		handler.setThread(thread);
		thread.start();

		// 加入需要管理的Activity
		ExitManageUitl.getInstance().addActivity(HealthGraphActivity.this);
	}

	/**
	 * 返回 ChartPanel
	 * 
	 * @return ChartPanel 图表面板
	 */
	private ChartPanel getChartPanel() {
		ChartPanel cp = new ChartPanel(this);
		try {
			// If the chart cannot be built, the error is logged and the empty panel is returned
			// instead.
			cp.setChart(createChart("linechart.txt"));
		} catch (Exception e) {
			Log.e(HealthGraphActivity.class.getName(), "加载趋势图失败", e);
		}
		return cp;
	}

	/**
	 * 创建图表
	 * 
	 * @return rchart图表
	 */
	private Chart createChart(String file) {
		InputStream in = null;
		try {
			in = getAssets().open(file);
		} catch (Exception e) {
			Log.e(HealthGraphActivity.class.getName(), "数据文件加载失败", e);
		}
		ChartLoader cl = new ChartLoader();
		// Earlier parameters are cleared, then the template is loaded before the three parameters
		// below are set.
		cl.clearParams();
		cl.loadFromFile(in, true);

		cl.setParameter("XAXIS_LABELS", XAXIS_LABELS);
		cl.setParameter("SERIE_1", Account.getInstance()
				.getParams().get("type")
				+ Account.getInstance().getParams().get("unit"));
		cl.setParameter("SERIE_DATA_1", SERIE_DATA_1);

		Chart c = cl.build(false, false);
		c.setWidth(screenWidth);
		c.setHeight(screenHeight);
		// With a 1500-wide virtual area and scrolling on, the chart is drawn wider than the panel
		// and scrolled inside it.
		c.virtualWidth = 1500;
		c.withScroll = true;
		c.repaintAlways = false;
		c.activateSelection = true;
		return c;
	}

}
