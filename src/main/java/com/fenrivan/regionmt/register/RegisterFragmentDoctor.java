/*
 * Lists doctors found by a registration search and shows one selected doctor's bookable sessions
 * for the coming days. onCreateView starts a RegisterDoctorRunnable when a doctor name or
 * free-text search is stored. Handler message 1 appends the parsed doctors to dataList and
 * attaches a new adapter. Tapping a row's button calls showOrHide, and the adapter's getView for
 * that position saves the row as currentView, stores its codes in Account params and starts a
 * RegisterWorkListRunnable. Message 2 then runs showWorkTime, which fills currentView's date,
 * morning and afternoon tables; a bookable cell leads to clickDate.
 */
package com.fenrivan.regionmt.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.register.runnable.RegisterDoctorRunnable;
import com.fenrivan.regionmt.register.runnable.RegisterWorkListRunnable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterFragmentDoctor extends Fragment
{
	/**
	 * Assigned only when search criteria exist at creation, so it stays null otherwise.
	 */
	private RegisterDoctorRunnable registerDoctorRunnable;
	private Thread thread;
	private ListView listView;
	
	private RegionMTHandler handler;
	private List<Map<String , Object>> dataListTemp;
	/**
	 * Accumulates across responses: each successful message 1 appends with addAll rather than
	 * replacing earlier entries.
	 */
	private List<Map<String , Object>> dataList = new ArrayList<Map<String , Object>>();
	private RegisterDoctorAdapter registerDoctorAdapter;
	/**
	 * Screen width in pixels, captured once in onCreateView and used to size doctor photos.
	 */
	private int width;
		
	private RegisterWorkListRunnable workListRunnable;
	private Thread workListThread;
	private List<Map<String , Object>> workList;

	/**
	 * The row view of the doctor whose schedule is being shown. getView sets it in the same branch
	 * that starts the work-list fetch, so it is set before showWorkTime reads it.
	 */
	private View currentView;
	/**
	 * These three lists are filled column by column at the start of each showWorkTime call and
	 * cleared at its end.
	 */
	private List<Button> dateButtons = new ArrayList<Button>();
	private List<Button> amButtons = new ArrayList<Button>();
	private List<Button> pmButtons = new ArrayList<Button>();
	
	@Override
	public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.register_doctor , container , false);
				
		listView = (ListView) view.findViewById(R.id.registerDoctorListView);	
		
		handler = new RegionMTHandler(getActivity())
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case 1:
						try
						{
							// As on the department screen, only a returnCode of "0" is accepted;
							// errors are logged and the list is left unchanged.
							if(registerDoctorRunnable.getDataTemp()!=null && registerDoctorRunnable.getDataTemp().getString("returnCode").equals("0"))
							{
								dataListTemp = CommonUtil.getInstance().jSONArrayToList(registerDoctorRunnable.getDataTemp().getJSONArray("orgDepartStaffVo"));
								dataList.addAll(dataListTemp);
								registerDoctorAdapter = new RegisterDoctorAdapter();
								listView.setAdapter(registerDoctorAdapter);
							}
						}catch (Exception e){Log.d(getActivity().getClass().getName() , String.valueOf(e.getLocalizedMessage()));}
						break;
					case 2:
						try
						{
							// Message 2 signals the work-list result; every failure inside it is
							// swallowed.
							showWorkTime();
						}catch (Exception e){Log.d(getActivity().getClass().getName() , String.valueOf(e.getLocalizedMessage()));}
						break;
				}
			}
		};
				
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		
		String doctorName = Account.getInstance().getParams().get("search_registerDoctorName");
		String searchText = Account.getInstance().getParams().get("search_text");
		if((doctorName!=null&&!doctorName.equals(""))||(searchText!=null&&!searchText.equals("")))
		{
			//获取数据
			registerDoctorRunnable = new RegisterDoctorRunnable(handler , getActivity());
			thread = new Thread(registerDoctorRunnable);
			handler.setThread(thread);
			thread.start();
		}
		return view;
	}
	
	//显示工作时间
	public void showWorkTime()
	{
		try
		{	
    		TableRow dateTableRow = (TableRow) currentView.findViewById(R.id.dateTableRow);
    		TableRow amTableRow = (TableRow) currentView.findViewById(R.id.amTableRow);
    		TableRow pmTableRow = (TableRow) currentView.findViewById(R.id.pmTableRow);
    		// Collects the buttons column by column, so index i in all three lists refers to the
    		// same column. The loop uses the date row's child count, so the morning and afternoon
    		// rows need at least as many children.
    		for(int i=0;i<dateTableRow.getChildCount();i++)
    		{
    			dateButtons.add((Button) dateTableRow.getChildAt(i));
    			amButtons.add((Button) amTableRow.getChildAt(i));
    			pmButtons.add((Button) pmTableRow.getChildAt(i));
    		}
    		Date toWeekDate = new Date();
			List<Date> dateList = CommonUtil.getInstance().dateToNextWeek(toWeekDate);
			// "MM-dd" is the key shared by the header cells and the schedule maps below, for
			// example a date in March on the 5th becomes "03-05".
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			// Date i is written to column i+1, so column 0 is never set here. The date row needs
			// at least dateList.size()+1 buttons.
			for(int i=0;i<dateList.size();i++)
			{
				String date = sdf.format(dateList.get(i));
				dateButtons.get(i+1).setText(date);
			}
			
			Map<String , Map<String , Object>> amMap = new HashMap<String , Map<String , Object>>();
			Map<String , Map<String , Object>> pmMap = new HashMap<String , Map<String , Object>>();
			if(workListRunnable.getDataTemp()!=null && workListRunnable.getDataTemp().getString("returnCode").equals("0"))
			{
				workList = CommonUtil.getInstance().jSONArrayToList(workListRunnable.getDataTemp().getJSONArray("appVoList"));
				for(int i=0;i<workList.size();i++)
				{
					String workTime = workList.get(i).get("daypartId").toString();
					// A whole-day session (全天) fills both the morning and afternoon maps. 上午 fills
					// only morning and 下午 only afternoon. A later entry for the same date replaces
					// an earlier one.
					if(workTime.equals("全天"))
					{
						// substring(5, 10) takes the "MM-dd" part of an admDate shaped
						// "yyyy-MM-dd…", so it matches the header format; a shorter string throws
						// and ends the whole method.
						amMap.put(workList.get(i).get("admDate").toString().substring(5, 10) , workList.get(i));
						pmMap.put(workList.get(i).get("admDate").toString().substring(5, 10) , workList.get(i));
					}
					if(workTime.equals("上午"))
					{
						amMap.put(workList.get(i).get("admDate").toString().substring(5, 10) , workList.get(i));
					}
					if(workTime.equals("下午"))
					{
						pmMap.put(workList.get(i).get("admDate").toString().substring(5, 10) , workList.get(i));
					}
				}
			}
			for(int i=0;i<dateList.size();i++)
			{
				String date = sdf.format(dateList.get(i));
				if(amMap.get(date)!=null)
				{
					// Declared final so the click listener can capture this session's map.
					final Map<String , Object> map = amMap.get(date);
					String availableNum = map.get("availableNum").toString();//可预约人数
					String scheduleStatus = map.get("scheduleStatus").toString();
					// Fullness is checked before stopped status, so "0" places shows 已满 (full)
					// even when the status is "S". "S" with places left shows 停诊 (clinic stopped).
					// Only the remaining case shows 预约 (book) and gets a listener. A non-numeric
					// availableNum throws and ends the method.
					if(Integer.valueOf(availableNum)<=0)
					{
						amButtons.get(i+1).setBackgroundResource(R.drawable.register_tablenoselectbgxml);
						amButtons.get(i+1).setText("已满");
					}
					else if(scheduleStatus.equals("S"))
					{
						amButtons.get(i+1).setBackgroundResource(R.drawable.register_tablenoselectbgxml);
						amButtons.get(i+1).setText("停诊");
					}
					else
					{
						amButtons.get(i+1).setBackgroundResource(R.drawable.register_tableselectbgxml);
						amButtons.get(i+1).setText("预约");
						amButtons.get(i+1).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								clickDate(map);
							}
						});
					}
				}
				if(pmMap.get(date)!=null)
				{
					final Map<String , Object> map = pmMap.get(date);
					String availableNum = map.get("availableNum").toString();//可预约人数
					String scheduleStatus = map.get("scheduleStatus").toString();
					if(Integer.valueOf(availableNum)<=0)
					{
						pmButtons.get(i+1).setBackgroundResource(R.drawable.register_tablenoselectbgxml);
						pmButtons.get(i+1).setText("已满");
					}
					else if(scheduleStatus.equals("S"))
					{
						pmButtons.get(i+1).setBackgroundResource(R.drawable.register_tablenoselectbgxml);
						pmButtons.get(i+1).setText("停诊");
					}
					else
					{
						pmButtons.get(i+1).setBackgroundResource(R.drawable.register_tableselectbgxml);
						pmButtons.get(i+1).setText("预约");
						pmButtons.get(i+1).setOnClickListener(new View.OnClickListener()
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
			// Reached only if nothing above threw, so the table is made visible only once all
			// cells are filled.
			TableLayout registerScrollView = (TableLayout) currentView.findViewById(R.id.registerScrollView);
			registerScrollView.setVisibility(View.VISIBLE);
			dateButtons.clear();
			amButtons.clear();
			pmButtons.clear();
		}
		catch(Exception e){}
	}
	
	/**
	 * If the user is not logged in or the profile check fails, only clickPosition is reset and no
	 * refresh is triggered. Otherwise every field of the session is copied as a string into the
	 * shared appointment map before the form opens.
	 */
	public void clickDate(Map<String , Object> map)
	{
		//判断是否登录
		boolean loginFlag = CommonUtil.getInstance().isLogin(getActivity());
		boolean completeFlag = CommonUtil.getInstance().isComplete(getActivity());
		if(!loginFlag || !completeFlag)
		{
			registerDoctorAdapter.setPosition(-1);
		}
		else
		{
			Intent intent = new Intent(getActivity() , RegisterFormActivity.class);
			for(String key : map.keySet())
			{
				Account.getInstance().getAppointMentMap().put(key, map.get(key).toString());
			}
			startActivity(intent);
		}
	}
	
	public void showOrHide(int position)
	{
		// Setting the position and notifying the adapter makes getView run for that row, which
		// starts the work-list fetch.
		registerDoctorAdapter.setPosition(position);
		registerDoctorAdapter.notifyDataSetChanged();
	}
	
	class RegisterDoctorAdapter extends BaseAdapter
	{		
		/**
		 * -1 means no row is selected; clickDate resets it to -1 when the login or profile check
		 * fails.
		 */
		int clickPosition = -1;
		
		@Override
		public int getCount()
		{
			return dataList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		public void setPosition(int clickPosition)
		{
			this.clickPosition = clickPosition;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Rows are inflated fresh each time, so currentView always points at the newest view
			// built for the selected position. Each such rebuild starts another fetch.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.register_doctor_item, null);
			
			TextView registerDoctorName = (TextView) view.findViewById(R.id.registerDoctorName);
			registerDoctorName.setText(dataList.get(position).get("name").toString());
			
			TextView registerDoctorCode = (TextView) view.findViewById(R.id.registerDoctorCode);
			registerDoctorCode.setText(dataList.get(position).get("staffNo").toString());
				
			TextView registerDoctorTitle = (TextView) view.findViewById(R.id.registerDoctorTitle);
			String registerDoctorTitleStr = dataList.get(position).get("jobTitleCode").toString();
			// An empty title or the literal text "null" shows 未知 (unknown); the major field below
			// uses the same rule.
			if(registerDoctorTitleStr==null||registerDoctorTitleStr.equals("")||registerDoctorTitleStr.equals("null")) registerDoctorTitleStr = "未知";
			registerDoctorTitle.setText(registerDoctorTitleStr);//职称
			
			TextView registerHospitalName = (TextView) view.findViewById(R.id.registerHospitalName);
			registerHospitalName.setText(dataList.get(position).get("orgName").toString());
			
			TextView registerHospitalCode = (TextView) view.findViewById(R.id.registerHospitalCode);
			registerHospitalCode.setText(dataList.get(position).get("orgCode").toString());
			
			TextView registerDepartName = (TextView) view.findViewById(R.id.registerDepartName);
			registerDepartName.setText(dataList.get(position).get("departName").toString());
			
			TextView registerDepartCode = (TextView) view.findViewById(R.id.registerDepartCode);
			registerDepartCode.setText(dataList.get(position).get("departNo").toString());
			
			TextView allScoreTotal = (TextView) view.findViewById(R.id.allScoreTotal);
			allScoreTotal.setText("评分：" + dataList.get(position).get("doctorEValuate").toString());
			
			TextView registerDoctorMajor = (TextView) view.findViewById(R.id.registerDoctorMajor);
			String major = dataList.get(position).get("majorCode").toString();
			if(major==null||major.equals("")||major.equals("null")) major = "未知";
			registerDoctorMajor.setText("擅长:" + major);
			
			ImageView registerDoctorImageView = (ImageView) view.findViewById(R.id.registerDoctorImageView);
			String photo = dataList.get(position).get("photo").toString();
			if(photo==null||photo.equals(""))
			{
				registerDoctorImageView.setImageResource(R.drawable.register_man);
			}
			else
			{
				// The photo field is Base64 image data, decoded to bytes and then to a bitmap. An
				// empty value uses the default image instead.
				byte[] bitmapArray = Base64.decode(photo, Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
				registerDoctorImageView.setImageBitmap(bitmap);
				ViewGroup.LayoutParams layoutParams = registerDoctorImageView.getLayoutParams();
				// Sized from screen width, for example a width of 1080 gives 270 by 378 pixels.
				layoutParams.width = (int) (width*0.25);
				layoutParams.height = (int) (width*0.35);
				registerDoctorImageView.setLayoutParams(layoutParams);
			}
			
			Button showOrhide = (Button) view.findViewById(R.id.showOrhide);
			final int itemPosition = position;
			View.OnClickListener clickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showOrHide(itemPosition);
				}
			};
			showOrhide.setOnClickListener(clickListener);
			
			if(position==clickPosition)
			{
				currentView = view;
				// These codes are stored before the work-list runnable is created; they are read
				// from the row's TextViews, which were filled above.
				Account.getInstance().getParams().put("hospital_registerHospitalName", ((TextView) currentView.findViewById(R.id.registerHospitalName)).getText().toString());
				Account.getInstance().getParams().put("hospital_registerHospitalCode", ((TextView) currentView.findViewById(R.id.registerHospitalCode)).getText().toString());
				Account.getInstance().getParams().put("depart_registerDepartName", ((TextView) currentView.findViewById(R.id.registerDepartName)).getText().toString());
				Account.getInstance().getParams().put("depart_registerDepartCode", ((TextView) currentView.findViewById(R.id.registerDepartCode)).getText().toString());
				Account.getInstance().getParams().put("doctor_registerDoctorCode", ((TextView) currentView.findViewById(R.id.registerDoctorCode)).getText().toString());
				//获取数据
				workListRunnable = new RegisterWorkListRunnable(handler , getActivity());
				workListThread = new Thread(workListRunnable);
				handler.setThread(workListThread);
				workListThread.start();
			}
			return view;
		}
	}
}
