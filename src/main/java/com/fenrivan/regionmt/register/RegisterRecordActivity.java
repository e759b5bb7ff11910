/*
 * Shows the user's appointment records as a paged pull-to-refresh list and lets the user cancel an
 * appointment or open navigation to its organisation. Each fetch stores a new
 * RegisterRecordRunnable and starts it on its own thread. The handler reads that runnable's
 * getDataTemp() on message 1 and the cancel runnable's result on message 2. Paging state lives in
 * the shared Account params map ("page", "rows"), which onCreate, onRefresh and onLoadMore change
 * before each fetch. Back navigation is chosen from the entry before the last in ExitManageUitl's
 * activity list.
 */
package com.fenrivan.regionmt.register;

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
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.navigation.NavigationGpsActivity;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.register.runnable.RegisterRecordCancelRunnable;
import com.fenrivan.regionmt.register.runnable.RegisterRecordRunnable;
import com.fenrivan.regionmt.view.DialogView;
import com.fenrivan.regionmt.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 预约记录
 */
public class RegisterRecordActivity extends Activity implements PullToRefreshView.PullToRefreshListener {


	private PullToRefreshView listView;
	private RegisterRecordAdapter registerRecordAdapter;
	private RegionMTHandler handler;
	/**
	 * Replaced on every fetch; case 1 of the handler always reads whichever runnable is stored
	 * here at that moment.
	 */
	private RegisterRecordRunnable runnable;
	private Thread thread;
	/**
	 * Holds a reference to ExitManageUitl's own list, so the removals done here change that shared
	 * list.
	 */
	private List<Activity> listTemp;
	private RegisterRecordCancelRunnable cancelRunnable;
	private Thread cancelThread;
	/**
	 * Set together with view in clickButton; case 2 of the handler uses both to update the
	 * cancelled row in place.
	 */
	private int position;
	/**
	 * Accumulates the records of every loaded page and is read directly by the adapter; only
	 * onRefresh clears it.
	 */
	private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
	private List<Map<String,Object>> dataListTemp;
	private View view;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, or Android throws when the feature is
		// requested.
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.register_record);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.common_title);
		((TextView)findViewById(R.id.title)).setText("预约记录");
		// Paired with the removal in onDestroy.
		ExitManageUitl.getInstance().addActivity(this);

		TableLayout back = (TableLayout) findViewById(R.id.back);
		listTemp = ExitManageUitl.getInstance().listTemp;
		// Requires at least two entries in listTemp, because size()-2 would otherwise be -1 and
		// get would throw. Matching is on the entry's toString containing a class name. All three
		// matches behave the same: finish and drop the last entry.
		if (listTemp.get(listTemp.size()-2).toString().contains("MessageCenterListViewActivity")) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
					listTemp.remove(listTemp.size()-1);
				}
			});
		}else if(listTemp.get(listTemp.size()-2).toString().contains("PersonalCenterActivity")){
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
					listTemp.remove(listTemp.size()-1);
				}
			});
		}else if(listTemp.get(listTemp.size()-2).toString().contains("RegisterTaskActivity")){
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
					listTemp.remove(listTemp.size()-1);
				}
			});
		}else{
			// Any other previous screen gets the common return behaviour toward
			// RegisterMainActivity.
			CommonUtil.getInstance().returnUp(this,RegisterMainActivity.class,back);
		}

		LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
		CommonUtil.getInstance().showBottomMenu(mInflater,this);
		listView = (PullToRefreshView) findViewById(R.id.registerRecordListView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		handler = new RegionMTHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 1 carries a page of records, message 2 a cancel result.
				switch (msg.what) {
					case 1:
						try {
							// A null result or a returnCode other than "0" leaves the list
							// unchanged and shows nothing to the user.
							if(runnable.getDataTemp() != null){// 处理成功
								if(runnable.getDataTemp().getString("returnCode").equals("0")){
									dataListTemp = CommonUtil.getInstance().jSONArrayToList(runnable.getDataTemp().getJSONArray("appointmentVoList"));
									// Appends rather than replaces, so pages build up: after pages
									// 1 and 2 with 5 rows each, the list holds 10 records.
									dataList.addAll(dataListTemp);
									if (registerRecordAdapter != null) {
										registerRecordAdapter.notifyDataSetChanged();
									} else {
										// The adapter is created lazily on the first successful
										// page. Until then notifyDataSetChanged elsewhere is
										// skipped.
										registerRecordAdapter = new RegisterRecordAdapter();
										listView.setAdapter(registerRecordAdapter);
									}
								}
							}
						} catch (Exception e) {
							Log.d(RegisterRecordActivity.this.getClass().getName(),String.valueOf(e.getLocalizedMessage()));
						}
						break;
					case 2:
						try {
							// On success the stored row view is updated directly, and the record's
							// appStatus is set to "C". That way, when the row is rebuilt by
							// getView, it still shows the cancelled state with the button hidden.
							// The dialog with returnDesc is shown whether or not the cancel
							// succeeded.
							if(cancelRunnable.getDataTemp().getString("returnCode").equals("0")){// 处理成功

								((Button)view.findViewById(R.id.deleteRegister)).setVisibility(View.GONE);	
								((ImageView)view.findViewById(R.id.registerState)).setImageResource(R.drawable.register_state_two);
								Map<String,Object> map = dataList.get(position);
								map.remove("appStatus");
								map.put("appStatus","C");
							}
							DialogView.Builder builder = new DialogView.Builder(RegisterRecordActivity.this);
							builder.setTitle("提示");
							builder.setMessage(cancelRunnable.getDataTemp().getString("returnDesc"));
							builder.setNegativeButton("确定", null);
							builder.create().show();
						} catch (Exception e) {
							Log.d(RegisterRecordActivity.this.getClass().getName(),String.valueOf(e.getLocalizedMessage()));
						}
						break;
				default:
					break;
				}
			}
		};
		// Initial request is page 1 with 5 rows per page; onLoadMore later increments "page" and
		// keeps "rows".
		Account.getInstance().getParams().put("page", "1");
		Account.getInstance().getParams().put("rows", "5");
		runnable = new RegisterRecordRunnable(handler,this);
		thread = new Thread(runnable);
		handler.setThread(thread);
		thread.start();
	}

	public void clickButton(View v,int position){
		view = v;
		this.position = position;
		// The selected record's applicationNo is written to the shared params before the dialog
		// opens. The cancel thread can only start afterwards, from the positive button.
		Account.getInstance().getParams().put("applicationNo",dataList.get(position).get("applicationNo").toString());
		DialogView.Builder builder = new DialogView.Builder(this);
		builder.setTitle("取消预约挂号");
		builder.setMessage("是否确定取消该预约");
		DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A cancel request starts only when the user confirms; the negative button has no
				// listener.
				cancelRunnable = new RegisterRecordCancelRunnable(handler,RegisterRecordActivity.this);
				cancelThread = new Thread(cancelRunnable);
				handler.setThread(cancelThread);
				cancelThread.start();
			}
		};
		builder.setPositiveButton("确定", positiveClickListener);
		builder.setNegativeButton("取消", null);
		builder.create().show(); // 显示确认提示框
	}



	@Override
	public void onRefresh() {
		// Clears the old rows first, because case 1 of the handler appends; then page is reset to
		// "1" so the next result starts the list over.
		dataList.clear();
		if (registerRecordAdapter != null) {
			registerRecordAdapter.notifyDataSetChanged();
		}
		Account.getInstance().getParams().put("page", "1");
		runnable = new RegisterRecordRunnable(handler,this);
		thread = new Thread(runnable);
		handler.setThread(thread);
		thread.start();
		// Called right after the thread starts, not when its data arrives.
		CommonUtil.getInstance().onFinishLoad(listView);
	}

	@Override
	public void onLoadMore() {
		// Relies on "page" having been put in onCreate. For example, after the initial "1", the
		// first load-more requests page "2" and the next one "3".
		int page = Integer.valueOf(Account.getInstance().getParams().get("page"));
		page++;
		Account.getInstance().getParams().put("page",page+"");
		runnable = new RegisterRecordRunnable(handler,this);
		thread = new Thread(runnable);
		handler.setThread(thread);
		thread.start();
		CommonUtil.getInstance().onFinishLoad(listView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same choice as the title-bar back button in onCreate, including the need for at
			// least two entries in listTemp.
			if(listTemp.get(listTemp.size()-2).toString().contains("MessageCenterListViewActivity")){
				finish();
				listTemp.remove(listTemp.size()-1);
			}else if(listTemp.get(listTemp.size()-2).toString().contains("PersonalCenterActivity")){
				finish();
				listTemp.remove(listTemp.size()-1);
			}else if(listTemp.get(listTemp.size()-2).toString().contains("RegisterTaskActivity")){
				finish();
				listTemp.remove(listTemp.size()-1);
			}else{
				// Opens RegisterMainActivity without finishing this activity or touching listTemp.
				Intent intent = new Intent(this, RegisterMainActivity.class);
				startActivity(intent);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the activity list that onCreate added this activity to.
		ExitManageUitl.getInstance().remove(this);
	}

	class RegisterRecordAdapter extends BaseAdapter{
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
			// convertView is ignored, so each call inflates a fresh row. The view later passed to
			// clickButton is the row built by that call.
			View view = LayoutInflater.from(RegisterRecordActivity.this).inflate(R.layout.register_record_item, null);

			TextView applicationNo = (TextView) view.findViewById(R.id.applicationNo);
			applicationNo.setText(dataList.get(position).get("applicationNo").toString());
			TextView totalFee = (TextView) view.findViewById(R.id.totalFee);
			totalFee.setText(dataList.get(position).get("totalFee").toString()+"￥");
			TextView registerRealName = (TextView) view.findViewById(R.id.registerRealName);
			registerRealName.setText(dataList.get(position).get("name").toString());
			TextView registerDate = (TextView) view.findViewById(R.id.registerDate);
			registerDate.setText(dataList.get(position).get("appointmentDate").toString());
			TextView registerTime = (TextView) view.findViewById(R.id.registerTime);
			registerTime.setText(dataList.get(position).get("admTimeRange").toString());
			TextView registerHospitalName = (TextView) view.findViewById(R.id.registerHospitalName);
			registerHospitalName.setText(dataList.get(position).get("orgName").toString());
			TextView registerDepart = (TextView) view.findViewById(R.id.registerDepart);
			registerDepart.setText(dataList.get(position).get("departName").toString());
			TextView registerDoctorName = (TextView) view.findViewById(R.id.registerDoctorName);
			registerDoctorName.setText(dataList.get(position).get("doctorName").toString());

			//0未就诊1已经就诊
			TextView toAdmFlag = (TextView) view.findViewById(R.id.toAdmFlag);
			String toAdmFlagStr ;
			// toAdmFlag "0" means not yet visited and "1" means visited; any other value is shown
			// as unknown.
			if(dataList.get(position).get("toAdmFlag").toString().equals("0")){
				toAdmFlagStr = "未就诊";
			}else if(dataList.get(position).get("toAdmFlag").toString().equals("1")){
				toAdmFlagStr = "已就诊";
			}else{
				toAdmFlagStr = "未知";
			}
			toAdmFlag.setText(toAdmFlagStr);

			// Final copies are captured so the click listeners of this row act on its own view and
			// position.
			final View finalView = view;
			final int finalPosition = position;
			Button deleteRegister = (Button) view.findViewById(R.id.deleteRegister);
			deleteRegister.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickButton(finalView,finalPosition);
				}
			});
			Button navigation = (Button) view.findViewById(R.id.navigation);
			navigation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The organisation name is passed to NavigationGpsActivity through the shared
					// params before it starts.
					Account.getInstance().getParams().put("orgName", dataList.get(finalPosition).get("orgName").toString());
					startActivity(new Intent(RegisterRecordActivity.this,NavigationGpsActivity.class));
				}
			});

			ImageView registerState = (ImageView) view.findViewById(R.id.registerState);
			// Order matters: cancelType is only checked when appStatus is neither "N" nor "C". A
			// status outside N, C, T and R with another cancelType leaves the layout's default
			// image and keeps the cancel button.
			if(dataList.get(position).get("appStatus").toString().equals("N")){
				registerState.setImageResource(R.drawable.register_state_one);
			}else if(dataList.get(position).get("appStatus").toString().equals("C")){//已取消
				registerState.setImageResource(R.drawable.register_state_two);
				deleteRegister.setVisibility(View.GONE);
			}else if(dataList.get(position).get("cancelType").toString().equals("SC") || dataList.get(position).get("cancelType").toString().equals("NRC")){
				registerState.setImageResource(R.drawable.register_state_three);
				deleteRegister.setVisibility(View.GONE);
			}else if(dataList.get(position).get("appStatus").toString().equals("T")){
				registerState.setImageResource(R.drawable.register_state_four);
				deleteRegister.setVisibility(View.GONE);
			}else if(dataList.get(position).get("appStatus").toString().equals("R")){
				registerState.setImageResource(R.drawable.register_state_five);
				deleteRegister.setVisibility(View.GONE);
			}
			// A visited record always ends with state image four and no cancel button, overriding
			// whatever the status chain above chose.
			if(dataList.get(position).get("toAdmFlag").toString().equals("1")){
				registerState.setImageResource(R.drawable.register_state_four);
				deleteRegister.setVisibility(View.GONE);
			}
			return view;
		}
	}
}
