/*
 * Lists the doctors collected under the current Account as a paged pull-to-refresh list. It lets
 * the user cancel a collection, and it can expand one row into a grid of morning and afternoon
 * slots that leads to the appointment form. Each request runs on a new thread from a runnable that
 * reads the shared Account params (page, rows, collectionDoctorId and the selected doctor's
 * codes). Results come back through the single RegionMTHandler: message 1 appends a fetched page,
 * 2 fills the slot grid and 3 handles a cancel result. The adapter's clickPosition picks the
 * expanded row, and rendering that row stores it in currentView and starts the slot fetch.
 * showWorkTime later draws into currentView, so that row must have been rendered before message 2
 * is handled.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.register.RegisterFormActivity;
import com.fenrivan.regionmt.register.runnable.RegisterWorkListRunnable;
import com.fenrivan.regionmt.view.DialogView;
import com.fenrivan.regionmt.view.ProgressDialogView;
import com.fenrivan.regionmt.view.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorCollectionActivity extends CommonActivity implements PullToRefreshView.PullToRefreshListener
{

	private PullToRefreshView listView;

	private RegisterDoctorAdapter registerDoctorAdapter;

	ProgressDialogView cpdDialog;

	TableLayout registerProgressBar = null;

	List<Activity> listTemp;

	/**
	 * Rows shown by the adapter, so positions index straight into it. Pages are appended in
	 * arrival order, and the list is only emptied by a refresh or by confirming the dialog after a
	 * successful cancel.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	/**
	 * Holds only the most recent page converted from the response's data array; it is replaced on
	 * each message 1 and its entries are copied into dataList.
	 */
	private List<Map<String, Object>> accountlistItems = new ArrayList<Map<String, Object>>();

	/**
	 * Slot fetch for the expanded row. showWorkTime reads its response, so getView must have
	 * created it before message 2 is handled.
	 */
	private RegisterWorkListRunnable workListRunnable;

	RegionMTRunnable listCollectionDoctorRunnable;

	RegionMTRunnable cancelCollectionDoctorRunnable;

	RegionMTHandler handler;

	Thread thread;

	private Thread workListThread;

	private List<Map<String, Object>> workList;

	/**
	 * Last rendered view of the expanded row. showWorkTime looks up the slot table inside it, and
	 * a null here ends in that method's catch.
	 */
	View currentView;

	/**
	 * Buttons of the date, morning and afternoon rows, collected column by column from currentView
	 * on each showWorkTime call. Index 0 is each row's first cell, so schedule data fills from
	 * index 1.
	 */
	private List<Button> dateButtons = new ArrayList<Button>();

	private List<Button> amButtons = new ArrayList<Button>();

	private List<Button> pmButtons = new ArrayList<Button>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.build(this, R.layout.personalcenter_collection_doctor, "收藏的医生", null, null);

		init();

		// Enables the load-more gesture and routes both pull gestures to onRefresh and onLoadMore
		// below.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);

		handler = new RegionMTHandler(this)
		{

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case 1:
					{
						try
						{
							// Only a response with returnCode "0" is used. A missing or failed
							// response leaves the list unchanged, and exceptions are only logged.
							if (listCollectionDoctorRunnable.getDataTemp() != null
									&& listCollectionDoctorRunnable.getDataTemp().getString("returnCode").equals("0"))
							{
								
								accountlistItems = CommonUtil.getInstance().jSONArrayToList(
										listCollectionDoctorRunnable.getDataTemp().getJSONArray("data"));
								// Appending rather than replacing lets load-more pages accumulate.
								// The adapter is created on the first successful page and is only
								// notified after that.
								dataList.addAll(accountlistItems);
								if (registerDoctorAdapter != null)
									registerDoctorAdapter.notifyDataSetChanged();
								else
								{
									registerDoctorAdapter = new RegisterDoctorAdapter();
									listView.setAdapter(registerDoctorAdapter);
								}
							}
						}
						catch (Exception e)
						{
							Log.d(DoctorCollectionActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
						}
						break;
					}
					case 2:
					{
						try
						{
							showWorkTime();
						}
						catch (Exception e)
						{
							Log.d(DoctorCollectionActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
						}
						break;
					}

					case 3:
					{
						try
						{
							if (cancelCollectionDoctorRunnable.getDataTemp() != null
									&& cancelCollectionDoctorRunnable.getDataTemp().getString("returnCode").equals("0"))
							{
								
								// After a successful cancel, a non-cancelable dialog shows the
								// server's returnDesc. Confirming it empties the list and reloads
								// from page 1 with 5 rows, so the removed doctor disappears only
								// after that reload.
								DialogView dialogView = new DialogView.Builder(DoctorCollectionActivity.this).setMessage(
										cancelCollectionDoctorRunnable.getDataTemp().getString("returnDesc")).setTitle("提示")
										.setPositiveButton("确定", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												dataList.clear();
												registerDoctorAdapter.notifyDataSetChanged();
												Account.getInstance().getParams().put("page", "1");
												Account.getInstance().getParams().put("rows", "5");
												listCollectionDoctorRunnable = new DoctorCollectionRunnable(handler,
														DoctorCollectionActivity.this);
												thread = new Thread(listCollectionDoctorRunnable);
												handler.setThread(thread);
												thread.start();
											}
										}).create();
								dialogView.setCancelable(false);
								dialogView.show();
							}
						}
						catch (Exception e)
						{
							Log.d(DoctorCollectionActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
						}
						break;
					}
				}
			}
		};

		// The list runnable reads page and rows from the shared Account params when it builds its
		// URL, so both must be set before the thread starts.
		Account.getInstance().getParams().put("page", "1");
		Account.getInstance().getParams().put("rows", "5");
		listCollectionDoctorRunnable = new DoctorCollectionRunnable(handler, this);
		thread = new Thread(listCollectionDoctorRunnable);
		handler.setThread(thread);
		thread.start();
		
	}

	private void init()
	{
		listView = (PullToRefreshView) findViewById(R.id.collectionDoctorListView);
	}

	/**
	 * Expands the row at position by storing it as clickPosition and redrawing. The redraw makes
	 * getView start the slot fetch for that row.
	 */
	public void showOrHide(int position)
	{
		registerDoctorAdapter.setPosition(position);
		registerDoctorAdapter.notifyDataSetChanged();
	}

	/**
	 * Draws each collected doctor from dataList and expands the row whose position equals
	 * clickPosition. clickPosition starts at -1, so no row is expanded at first.
	 */
	private class RegisterDoctorAdapter extends BaseAdapter
	{

		int clickPosition = -1;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A new row view is inflated on every call and convertView is never reused, so text,
			// listeners and the expanded background are set fresh each time.
			final View view = LayoutInflater.from(DoctorCollectionActivity.this).inflate(R.layout.personalcenter_collection_doctor_item,
					null);
			TextView registerDoctorName = (TextView) view.findViewById(R.id.registerDoctorName);
			registerDoctorName.setText((dataList.get(position).get("staffName").toString()));

			TextView registerDoctorCode = (TextView) view.findViewById(R.id.registerDoctorCode);
			registerDoctorCode.setText((dataList.get(position).get("staffNo").toString()));

			TextView registerDoctorTitle = (TextView) view.findViewById(R.id.registerDoctorTitle);
			// A field whose text is the string "null" gets a placeholder instead. The same check
			// covers title, hospital, department and score.
			if ("null".equals(dataList.get(position).get("jobTitleCode").toString()))
			{
				registerDoctorTitle.setText("职称未知");
			}
			else
			{
				registerDoctorTitle.setText((dataList.get(position).get("jobTitleCode").toString()));
			}

			TextView registerHospitalName = (TextView) view.findViewById(R.id.registerHospitalName);
			if ("null".equals(dataList.get(position).get("orgName").toString()))
			{
				registerHospitalName.setText("医院未知");
			}
			else
			{
				registerHospitalName.setText((dataList.get(position).get("orgName").toString()));
			}

			TextView registerHospitalCode = (TextView) view.findViewById(R.id.registerHospitalCode);
			registerHospitalCode.setText((dataList.get(position).get("orgCode").toString()));

			TextView registerDepartName = (TextView) view.findViewById(R.id.registerDepartName);
			if ("null".equals(dataList.get(position).get("departName").toString()))
			{
				registerDepartName.setText("科室未知");
			}
			else
			{
				registerDepartName.setText((dataList.get(position).get("departName").toString()));
			}

			TextView registerDepartCode = (TextView) view.findViewById(R.id.registerDepartCode);
			registerDepartCode.setText((dataList.get(position).get("departNo").toString()));
			
			Button cancelCollectionButton=(Button)view.findViewById(R.id.cancelCollect);

			TextView allScoreTotal = (TextView) view.findViewById(R.id.allScoreTotal);
			if ("null".equals(dataList.get(position).get("doctorEvaluate").toString()))
			{
				allScoreTotal.setText("评分：0");
			}
			else
			{
				allScoreTotal.setText("评分：" + (dataList.get(position).get("doctorEvaluate").toString()));
			}

			TextView registerDoctorMajor = (TextView) view.findViewById(R.id.registerDoctorMajor);
			// For the speciality, an empty text is treated the same as "null".
			String major = dataList.get(position).get("advantage").toString();
			if (major == null || major.equals("") || major.equals("null"))
			{
				major = "未知";
			}

			registerDoctorMajor.setText("擅长:" + major);

			// p is a final copy of position for use by the click listeners below.
			final int p=position;
			cancelCollectionButton.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The id of the doctor to cancel goes into the shared params before the dialog
					// opens, so the cancel runnable started on confirm reads this row's id. The
					// negative button only closes the dialog.
					Account.getInstance().getParams().put("collectionDoctorId",dataList.get(p).get("collectionDoctorId").toString());
					
					DialogView dialogView = new DialogView.Builder(DoctorCollectionActivity.this).setMessage(
							"确定取消收藏医生吗？").setTitle("提示")
							.setPositiveButton("确定", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									cancelCollectionDoctorRunnable = new CancelDoctorCollectionRunnable(handler, DoctorCollectionActivity.this);
									thread = new Thread(cancelCollectionDoctorRunnable);
									handler.setThread(thread);
									thread.start();
									
								}
							}).setNegativeButton("取消", null)
							.create();
					dialogView.setCancelable(false);
					dialogView.show();
				}
			});

			ImageView registerDoctorImageView = (ImageView) view.findViewById(R.id.registerDoctorImageView);
			registerDoctorImageView.setImageResource(R.drawable.register_man);

			// The expanded row gets the highlighted background and becomes currentView, which
			// showWorkTime later draws into.
			if (position == clickPosition)
			{
				view.setBackgroundResource(R.drawable.register_hospital_list_bg_3);
				currentView = view;
			}

			Button showOrhide = (Button) view.findViewById(R.id.showOrhide);
			showOrhide.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					showOrHide(p);
				}
			});

			// Copies the expanded row's hospital, department and doctor codes from its displayed
			// text into the shared params, then starts the slot fetch. getView can run many times
			// for the same position, so each redraw of the expanded row starts another fetch.
			if (position == clickPosition)
			{
				currentView = view;
				Account.getInstance().getParams().put("hospital_registerHospitalName", ((TextView) view.findViewById(R.id.registerHospitalName)).getText().toString());
				Account.getInstance().getParams().put("hospital_registerHospitalCode", ((TextView) view.findViewById(R.id.registerHospitalCode)).getText().toString());
				Account.getInstance().getParams().put("depart_registerDepartName", ((TextView) view.findViewById(R.id.registerDepartName)).getText().toString());
				Account.getInstance().getParams().put("depart_registerDepartCode", ((TextView) view.findViewById(R.id.registerDepartCode)).getText().toString());
				Account.getInstance().getParams().put("doctor_registerDoctorCode", ((TextView) view.findViewById(R.id.registerDoctorCode)).getText().toString());

				workListRunnable = new RegisterWorkListRunnable(handler, DoctorCollectionActivity.this);
				workListThread = new Thread(workListRunnable);
				handler.setThread(workListThread);
				workListThread.start();
			}

			return view;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public Object getItem(int position)
		{
			return dataList.get(position);
		}

		@Override
		public int getCount()
		{
			return dataList.size();
		}

		public void setPosition(int clickPosition)
		{
			this.clickPosition = clickPosition;
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes this activity from the ExitManageUitl instance when it is destroyed.
		ExitManageUitl.getInstance().remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back opens the personal center in place of this screen; other keys keep their handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent(this,PersonalCenterActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh()
	{
		// Refresh empties the list and restarts from page 1 while keeping the current rows value.
		// The new page is appended by message 1 when it arrives.
		dataList.clear();
		if (registerDoctorAdapter != null) {
			registerDoctorAdapter.notifyDataSetChanged();
		}
		Account.getInstance().getParams().put("page", "1");
		listCollectionDoctorRunnable = new DoctorCollectionRunnable(handler, this);
		thread = new Thread(listCollectionDoctorRunnable);
		handler.setThread(thread);
		thread.start();
		
		// onFinishLoad runs right after the thread starts, not when the response arrives, so the
		// gesture indicator ends before the data does.
		CommonUtil.getInstance().onFinishLoad(listView);
	}

	@Override
	public void onLoadMore()
	{
		// The next page number is read back from the shared params and stored again as text before
		// the runnable builds its URL. For example, "1" becomes "2", and the returned page is
		// appended to dataList.
		int page=Integer.valueOf(Account.getInstance().getParams().get("page"));
		page++;
		Account.getInstance().getParams().put("page",page+"");
		listCollectionDoctorRunnable = new DoctorCollectionRunnable(handler, this);
		thread = new Thread(listCollectionDoctorRunnable);
		handler.setThread(thread);
		thread.start();
		
		CommonUtil.getInstance().onFinishLoad(listView);
	}

	// 展现调班信息
	public void showWorkTime()
	{
		// Fills the expanded row's grid. The header cells get the dates from dateToNextWeek
		// formatted as MM-dd. Each morning and afternoon cell in that column then shows full,
		// stopped or bookable from the fetched schedule, and finally the table is made visible.
		try
		{
			View viewParentView = currentView;

			TableRow dateTableRow = (TableRow) viewParentView.findViewById(R.id.dateTableRow);
			TableRow amTableRow = (TableRow) viewParentView.findViewById(R.id.amTableRow);
			TableRow pmTableRow = (TableRow) viewParentView.findViewById(R.id.pmTableRow);

			// The loop is bounded by the date row's child count, so the morning and afternoon rows
			// need at least as many cells.
			for (int i = 0; i < dateTableRow.getChildCount(); i++)
			{
				Button dateButton = (Button) dateTableRow.getChildAt(i);
				dateButtons.add(dateButton);
				Button amButton = (Button) amTableRow.getChildAt(i);
				amButtons.add(amButton);
				Button pmButton = (Button) pmTableRow.getChildAt(i);
				pmButtons.add(pmButton);

			}

			List<Date> dateList = CommonUtil.getInstance().dateToNextWeek(new Date());
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			for (int i = 0; i < dateList.size(); i++)
			{
				String date = sdf.format(dateList.get(i));
				// Column 0 is skipped, so date i goes to button i+1; dateList must therefore be
				// shorter than the row's cell count.
				dateButtons.get(i + 1).setText(date);
			}

			Map<String, Map<String, Object>> amMap = new HashMap<String, Map<String, Object>>();
			Map<String, Map<String, Object>> pmMap = new HashMap<String, Map<String, Object>>();

			// Without a returnCode of "0" the grid is still shown with its dates, but no cell gets
			// a slot state.
			if (workListRunnable.getDataTemp() != null && workListRunnable.getDataTemp().getString("returnCode").equals("0"))
			{

				workList = CommonUtil.getInstance().jSONArrayToList(
						workListRunnable.getDataTemp().getJSONArray("appVoList"));

				for (int i = 0; i < workList.size(); i++)
				{
					// Entries are keyed by characters 5 to 10 of admDate, which match the MM-dd
					// labels when admDate starts with a yyyy-MM-dd date. A full-day entry goes
					// into both maps, and a later entry for the same date and half replaces an
					// earlier one.
					String daypartId = workList.get(i).get("daypartId").toString();
					if (daypartId.equals("全天"))
					{
						amMap.put(workList.get(i).get("admDate").toString().substring(5, 10), workList.get(i));
						pmMap.put(workList.get(i).get("admDate").toString().substring(5, 10), workList.get(i));
					}

					if (daypartId.equals("上午"))
					{
						amMap.put(workList.get(i).get("admDate").toString().substring(5, 10), workList.get(i));
					}

					if (daypartId.equals("下午"))
					{
						pmMap.put(workList.get(i).get("admDate").toString().substring(5, 10), workList.get(i));
					}
				}

				for (int i = 0; i < dateList.size(); i++)
				{
					String date = sdf.format(dateList.get(i));
					if (amMap.get(date) != null)
					{
						Map<String, Object> map = amMap.get(date);
						String availableNum = map.get("availableNum").toString();
						String scheduleStatus = map.get("scheduleStatus").toString();

						// A count of zero or less is checked first, so a full slot shows as full
						// even if it is also stopped. Only a slot with places left and a status
						// other than S becomes clickable, and it passes its whole entry to
						// clickDate.
						if (Integer.valueOf(availableNum) <= 0)
						{
							amButtons.get(i + 1).setBackgroundResource(R.drawable.register_tablenoselectbgxml);
							amButtons.get(i + 1).setText("已满");
						}
						else if (scheduleStatus.equals("S"))
						{
							amButtons.get(i + 1).setBackgroundResource(R.drawable.register_tablenoselectbgxml);
							amButtons.get(i + 1).setText("停诊");
						}
						else
						{
							amButtons.get(i + 1).setBackgroundResource(R.drawable.register_tableselectbgxml);
							amButtons.get(i + 1).setText("预约");
							amButtons.get(i + 1).setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									clickDate(map);
								}
							});
						}
					}

					// The afternoon cell of the same column follows the same order of checks,
					// using pmMap and pmButtons.
					if (pmMap.get(date) != null)
					{
						Map<String, Object> map = pmMap.get(date);
						String availableNum = map.get("availableNum").toString();
						String scheduleStatus = map.get("scheduleStatus").toString();

						if (Integer.valueOf(availableNum) <= 0)
						{
							pmButtons.get(i + 1).setBackgroundResource(R.drawable.register_tablenoselectbgxml);
							pmButtons.get(i + 1).setText("已满");
						}
						else if (scheduleStatus.equals("S"))
						{
							pmButtons.get(i + 1).setBackgroundResource(R.drawable.register_tablenoselectbgxml);
							pmButtons.get(i + 1).setText("停诊");
						}
						else
						{
							pmButtons.get(i + 1).setBackgroundResource(R.drawable.register_tableselectbgxml);
							pmButtons.get(i + 1).setText("预约");
							pmButtons.get(i + 1).setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									clickDate(map);
								}
							});
						}
					}
				}

			}

			// registerScrollView is the slot table inside the expanded row; it is hidden until
			// this point and only shown once it has been filled.
			TableLayout registerScrollView = (TableLayout) viewParentView.findViewById(R.id.registerScrollView);
			registerScrollView.setVisibility(View.VISIBLE);

			// The button lists are rebuilt on every call, so they are emptied here, and in the
			// catch when an exception skips this, or the next call would append after stale entries.
			dateButtons.clear();
			amButtons.clear();
			pmButtons.clear();
		}
		catch (Exception e)
		{
			dateButtons.clear();
			amButtons.clear();
			pmButtons.clear();
		}
	}

	public void clickDate(Map<String, Object> map)
	{
		// Booking needs both isLogin and isComplete to pass. Every field of the chosen slot is
		// then copied as text into the account's appointment map before the form opens.
		if (CommonUtil.getInstance().isLogin(DoctorCollectionActivity.this)&&CommonUtil.getInstance().isComplete(DoctorCollectionActivity.this) )
		{
			Intent intent = new Intent(DoctorCollectionActivity.this, RegisterFormActivity.class);
			for (String key : map.keySet())
			{
				Account.getInstance().getAppointMentMap().put(key, map.get(key).toString());
			}
			startActivity(intent);
		}
		else
		{
			// Otherwise clickPosition is reset so no row is expanded, but without
			// notifyDataSetChanged, so the change shows only at the next redraw.
			registerDoctorAdapter.setPosition(-1);
		}
	}

}
