/*
 * Shows the detail of one inspection report. init copies tableId and tableName from the intent
 * extras into Account's shared params, and keeps the hospital, department and date for display.
 * CheckCheckRunnable then reads those params on its own thread. On message 1, if the response
 * state is "1" and "data" has at least one entry, the first entry and its checkResIndicates array
 * supply the item name, result and finding. setData then writes every field to the views.
 */
package com.fenrivan.regionmt.check;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 检查报告详情界面
 */
public class CheckCheckActivity extends CommonActivity {
	/** 用于存储数据组 */
	List<Map<String, Object>> listItems = null;
	/** 数据线程handler */
	private RegionMTHandler handler;
	private RegionMTRunnable runnable;
	private Thread thread;
	/** Intent bundle get上个页面传值 */
	Bundle bundle;
	/** 页面内容 */
	TextView hospitalNameTv, reportDateTv, deptNameTv, inspectNameTv, resultTv,
			findingTv, tvUserName, tvUserNum;
	String hospitalName, reportDate, deptName, userNum, userName, userSex,
			inspectName, result, finding, getUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		build(this, R.layout.check_check, "检查报告", null, null);
		// The handler has to exist before the runnable is created with it.
		handler_message();
		// init must run before the thread starts, because the runnable reads tableId and tableName
		// from Account's params.
		init();
		try {
			runnable = new CheckCheckRunnable(handler, this);
			thread = new Thread(runnable);
			handler.setThread(thread);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取上个页面传递参数
	 */
	private void init() {
		bundle = getIntent().getExtras();
		// 获取 tableId 和 tableName
		Account.getInstance()
				.getParams()
				.put("tableId", bundle.getString("tableId"));
		Account.getInstance()
				.getParams()
				.put("tableName",
						bundle.getString("tableName"));

		hospitalName = bundle.getString("hospitalName");
		deptName = bundle.getString("deptName");
		reportDate = bundle.getString("reportDate");
	}

	/**
	 * 请求处理
	 */
	private void handler_message() {
		handler = new RegionMTHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					try {
						if (runnable.getDataTemp() != null
								&& runnable.getDataTemp()
										.getString("state")
										.equals("1")) {
							listItems = CommonUtil.getInstance()
									.jSONArrayToList(
											runnable.getDataTemp()
													.getJSONArray(
															"data"));
							if (listItems != null && listItems.size() >= 1) {
								Map<String, Object> tempMap = new HashMap<String, Object>();
								// Only tempMap has its null values blanked; result and finding
								// below are still read from the raw first entry.
								tempMap = getMapByList(listItems.get(0));
								List<Map<String, Object>> _listmap = new ArrayList<Map<String, Object>>();
								// If the cast or the conversion throws, _listmap stays the empty
								// list and the three detail fields are skipped.
								try {
									_listmap = CommonUtil
											.getInstance()
											.jSONArrayToList(
													(JSONArray) tempMap
															.get("checkResIndicates"));
								} catch (Exception e) {
									e.printStackTrace();
								}

								userName = Account.getInstance().getRealName();
								// When no indicator exists, inspectName, result and finding keep
								// their earlier values (null on first load), but setData still
								// runs.
								if (_listmap.size() > 0) {
									inspectName = _listmap.get(0)
											.get("checkProjName")
											.toString();
									result = listItems.get(0)
											.get("checkResSub")
											.toString();
									finding = listItems.get(0)
											.get("checkResObj")
											.toString();
								}
								setData();
							}
						}
					} catch (Exception e) {
						Log.d(CheckCheckActivity.class.getName(),
								e.getLocalizedMessage() == null ? "unknown exception"
										: e.getLocalizedMessage());
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 将内容显示在页面上
	 */
	public void setData() {
		tvUserName = (TextView) findViewById(R.id.username_insre);// 显示用户
		resultTv = (TextView) findViewById(R.id.checkDetailResult);
		findingTv = (TextView) findViewById(R.id.checkDetailFinding);
		reportDateTv = (TextView) findViewById(R.id.inspection_detail_reportDate);
		deptNameTv = (TextView) findViewById(R.id.inspection_detail_deptName);
		inspectNameTv = (TextView) findViewById(R.id.inspection_detail_inspectName);
		hospitalNameTv = (TextView) findViewById(R.id.check_check_hospital);
		hospitalNameTv.setText(hospitalName);
		reportDateTv.setText(reportDate);
		deptNameTv.setText(deptName);
		inspectNameTv.setText(inspectName);
		resultTv.setText(result);
		findingTv.setText(finding);
		tvUserName.setText(userName);
	}

	/**
	 * 将查询出来的列表中null值转为空字符串并返回
	 * 
	 * @param smap
	 */
	private Map<String, Object> getMapByList(Map<String, Object> smap) {
		// A new map is built and the input is left unchanged. For example, {a:null, b:"null", c:5}
		// gives {a:"", b:"", c:5}; a JSON null whose toString is "null" is blanked too.
		Map<String, Object> map = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : smap.entrySet()) {
			if (entry.getValue() == null
					|| "null".equals(entry.getValue().toString())) {
				map.put(entry.getKey(), "");
			} else {
				map.put(entry.getKey(), entry.getValue());
			}
		}
		return map;
	}

}
