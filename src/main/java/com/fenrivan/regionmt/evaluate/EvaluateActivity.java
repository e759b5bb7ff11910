/*
 * Lists the doctors from the patient's appointment records who have not been rated yet, and opens
 * the rating screen for a tapped one. onCreate sets the paging params and starts EvaluateRunnable.
 * Its message 1 stores the appointment list and starts GetEvaluateDoctorListRunnable, whose
 * message 2 feeds compare, which drops doctors already rated and appends the rest to dataList for
 * EvaluateAdapter. Pull-to-refresh clears dataList and reloads page 1, while load-more raises the
 * shared page number so the next page is appended. A tapped row's fields are copied into Account's
 * shared params, where the detail runnables read them.
 */
package com.fenrivan.regionmt.evaluate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.main.MainMenuActivity;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.view.DialogView;
import com.fenrivan.regionmt.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 医生评价
 * 
 */
public class EvaluateActivity extends CommonActivity implements
		PullToRefreshView.PullToRefreshListener {
	/**
	 * Backs the list view. compare appends to it, so loaded pages build up until onRefresh clears
	 * it.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();// 未评价的
	/**
	 * Replaced by each fetched page of appointment records, then trimmed in place by compare.
	 */
	private List<Map<String, Object>> accountlistItems = new ArrayList<Map<String, Object>>();// 总共预约挂号的列表
	private List<Map<String, Object>> doctorListItems = new ArrayList<Map<String, Object>>();// 已评价医生的列表

	private EvaluateAdapter evaluateAdapter;

	/**
	 * Set to the newest instance on creation, before super.onCreate runs.
	 */
	static EvaluateActivity instance;

	RegionMTRunnable runnable, getEvaluateDoctorRunnable;
	Thread thread, getEvaluateDoctorThread;
	RegionMTHandler handler;
	PullToRefreshView doctorList;
	List<Activity> listTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		// 设置布局文件
		build(this, R.layout.evaluate_main, "医生评价", null, null);
		TableLayout back = (TableLayout) findViewById(R.id.back);
		listTemp = ExitManageUitl.getInstance().getListTemp();
		// When the entry below this one in ExitManageUitl's activity list is a QueueActivity, back
		// only finishes and pops the top entry; otherwise it returns to MainMenuActivity.
		if (listTemp.get(listTemp.size() - 2).toString()
				.contains("QueueActivity")) {
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
					listTemp.remove(listTemp.size() - 1);
				}
			});
		} else {
			CommonUtil.getInstance().returnUp(this, MainMenuActivity.class,
					back);
		}
		doctorList = (PullToRefreshView) findViewById(R.id.doctorList);
		doctorList.setPullLoadEnable(true);
		doctorList.setXListViewListener(this);
		// 声明处理者
		handler = new RegionMTHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				// 调用父类handleMessage方法
				super.handleMessage(msg);
				// 根据消息类型处理返回数据
				switch (msg.what) {
				case 1:
					// 处理以往挂号记录数据，并查询已评价的医生
					try {
						// The rated-doctor request starts only after the appointment list
						// succeeds, so accountlistItems is filled before message 2 reaches
						// compare.
						if (runnable.getDataTemp() != null
								&& runnable.getDataTemp().getString("returnCode")
										.equals("0")) {
							accountlistItems = CommonUtil
									.getInstance().jSONArrayToList(
											runnable.getDataTemp()
													.getJSONArray(
															"listQuickAppQueryVo"));
							getEvaluateDoctorRunnable = new GetEvaluateDoctorListRunnable(handler,EvaluateActivity.this);//查询已经评价的医生
							getEvaluateDoctorThread = new Thread(getEvaluateDoctorRunnable);
							handler.setThread(getEvaluateDoctorThread);
							getEvaluateDoctorThread.start();
						} else if (runnable.getDataTemp().getString("returnCode")
								.equals("-1")) {
							Toast.makeText(EvaluateActivity.this,
									"没有查询到就诊数据", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(EvaluateActivity.this,
									runnable.getDataTemp().getString("returnDesc"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Log.d(EvaluateActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
				case 2:
					try {
						// Message 2 comes from GetEvaluateDoctorListRunnable. A non-zero
						// returnCode leaves the list untouched and shows nothing.
						if (getEvaluateDoctorRunnable.getDataTemp() !=null&&getEvaluateDoctorRunnable.getDataTemp().getString(
								"returnCode").equals("0")) {
							// 处理已评价医生数据，筛选出未评价的医生
							doctorListItems = CommonUtil
									.getInstance().jSONArrayToList(
											getEvaluateDoctorRunnable.getDataTemp().getJSONArray(
													"data"));
							compare(accountlistItems, doctorListItems);
						}
					} catch (Exception e) {
						Log.d(EvaluateActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
					}
					break;
				}
			}
		};
		// The page size stays 50. The page is reset by onRefresh and raised by onLoadMore, and
		// EvaluateRunnable reads both values into its query string.
		Account.getInstance().getParams().put("page", "1");
		Account.getInstance().getParams().put("rows", "50");

		
		// 查询预约挂号记录
		runnable = new EvaluateRunnable(handler, this);
		thread = new Thread(runnable);
		handler.setThread(thread);
		thread.start();
	}

	/**
	 * A record counts as rated only when doctorName, staffNo and departNo all match one evaluated
	 * entry. Matches are removed from the passed list in place, and i-- keeps the next record from
	 * being skipped: with [A,B,C] and B rated, B is removed at i=1, i drops to 0, and the loop
	 * increment lands on C, now at index 1. A missing key makes toString throw, and the handler's
	 * catch logs it.
	 */
	public void compare(List<Map<String, Object>> accountlistItems,List<Map<String, Object>> doctorListItems)
			throws JSONException, Exception {
			for (int i = 0; i < accountlistItems.size(); i++) {
				String doctorNameString = accountlistItems.get(i).get("doctorName").toString();
				String doctorNoString = accountlistItems.get(i).get("staffNo").toString();
				String departNoString = accountlistItems.get(i).get("departNo").toString();
				for (int j = 0; j < doctorListItems.size(); j++) {
					String evaluateDoctorNameString = doctorListItems.get(j).get("doctorName").toString();
					String evaluateDoctorNoString = doctorListItems.get(j).get("staffNo").toString();
					String evaluateDepartNoString = doctorListItems.get(j).get("departNo").toString();
					if (doctorNameString.equals(evaluateDoctorNameString)&& doctorNoString.equals(evaluateDoctorNoString)&&departNoString.equals(evaluateDepartNoString)) {
						accountlistItems.remove(i);
						i--;
						break;
					}
				}
			} 
			// Appends instead of replacing, so rows from a load-more page come after the earlier
			// ones.
			dataList.addAll(accountlistItems);
			// When nothing is left, a dialog that cannot be cancelled offers only a button that
			// opens MainMenuActivity.
			if (dataList.size() == 0) {
				DialogView dialog = new DialogView.Builder(this).setTitle("提示")
						.setMessage("您没有未评价的医生")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(EvaluateActivity.this,MainMenuActivity.class));
							}
						}).create();
				dialog.setCancelable(false);
				dialog.show();
			}
			// The adapter is created once and afterwards only notified, because it reads dataList
			// directly.
			if (evaluateAdapter != null) {
				evaluateAdapter.notifyDataSetChanged();
			} else {
				evaluateAdapter = new EvaluateAdapter();
				doctorList.setAdapter(evaluateAdapter);
			}
			doctorList.setOnItemClickListener(evaluateDetailClickListener());
	}

	/**
	 * 未评价医生列表适配器
	 */
	class EvaluateAdapter extends BaseAdapter {
		int clickPosition = 0;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			final View view;
			// Inflated rows are reused, and the ViewHolder kept as the view's tag saves repeated
			// findViewById lookups.
			if (convertView == null) {
				view = LayoutInflater.from(EvaluateActivity.this).inflate(
						R.layout.evaluate_main_item, null);
				holder = new ViewHolder();
				holder.hospital = (TextView) view
						.findViewById(R.id.registerHospitalName);
				holder.office = (TextView) view
						.findViewById(R.id.registerDepart);
				holder.doctor = (TextView) view
						.findViewById(R.id.registerDoctorName);
				holder.jobTitleCode = (TextView) view.findViewById(R.id.jobTitleCode);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.hospital.setText(dataList.get(position).get("orgName").toString());
			holder.office.setText(dataList.get(position).get("departName").toString());

			holder.doctor.setText(dataList.get(position).get("doctorName").toString());
			String jobCode = null;
			jobCode = dataList.get(position).get("jobTitleCode").toString();
			// A jobTitleCode whose text is "null" is shown as 未知.
			if ("null".equals(jobCode)) {
				holder.jobTitleCode.setText("未知");
			} else {
				holder.jobTitleCode.setText(jobCode);
			}
			return view;
		}

		public void setPosition(int position) {
			clickPosition = position;
		}

		class ViewHolder {
			TextView hospital;
			TextView office;
			TextView doctor;
			TextView jobTitleCode;
		}
	}

	/**
	 * 医生详细资料处理事件
	 */
	private AdapterView.OnItemClickListener evaluateDetailClickListener() {
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is lowered by one before it indexes dataList.
				// EvaluateDetailGetInfoRunnable puts the copied orgCode, departNo and staffNo in
				// its URL, and EvaluateDetailCommitRunnable sends them along with the names.
				Account.getInstance().getParams().put("orgCode",dataList.get(position - 1).get("orgCode").toString());
				Account.getInstance().getParams().put("departNo",dataList.get(position - 1).get("departNo").toString());
				Account.getInstance().getParams().put("staffNo", dataList.get(position - 1).get("staffNo").toString());
				Account.getInstance().getParams().put("orgName", dataList.get(position - 1).get("orgName").toString());
				Account.getInstance().getParams().put("departName", dataList.get(position - 1).get("departName").toString());
				Account.getInstance().getParams().put("doctorName",dataList.get(position - 1).get("doctorName").toString());
				Account.getInstance().getParams().put("photo", dataList.get(position - 1).get("photo").toString());
				Account.getInstance().getParams().put("jobTitleCode",dataList.get(position - 1).get("jobTitleCode").toString());
				Intent intent = new Intent(EvaluateActivity.this,EvaluateDetailActivity.class);
				startActivity(intent);
			}
		};
		return listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same QueueActivity check as the back button. super.onKeyDown still runs afterwards
			// for every key.
			if (listTemp.get(listTemp.size() - 2).toString()
					.contains("QueueActivity")) {
				finish();
				listTemp.remove(listTemp.size() - 1);
			} else {
				Intent intent = new Intent(this, MainMenuActivity.class);
				startActivity(intent);
			}

		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onRefresh() {
		// Clearing and notifying first empties the list at once; compare appends the new page 1
		// when the responses arrive.
		dataList.clear();
		if (evaluateAdapter != null) {
			evaluateAdapter.notifyDataSetChanged();
		}
		Account.getInstance().getParams().put("page", "1");
		runnable = new EvaluateRunnable(handler, this);
		thread = new Thread(runnable);
		handler.setThread(thread);
		thread.start();
		// onFinishLoad runs right after the thread starts, not when its response arrives.
		CommonUtil.getInstance().onFinishLoad(doctorList);
	}

	@Override
	public void onLoadMore() {
		// The page number is kept as text in Account params, so it is parsed, raised by one ("1"
		// becomes "2") and written back before EvaluateRunnable reads it.
		int page = Integer.valueOf(Account.getInstance().getParams().get("page"));
		page++;
		Account.getInstance().getParams().put("page", page + "");
		runnable = new EvaluateRunnable(handler, this);
		thread = new Thread(runnable);
		handler.setThread(thread);
		thread.start();
		CommonUtil.getInstance().onFinishLoad(doctorList);
	}
}
