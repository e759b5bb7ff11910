/*
 * Lists the departments that match a registration search and opens the doctor screen for the one
 * the user taps. onCreateView builds the list and registers a click listener. It starts a
 * RegisterDepartRunnable on a new thread, but only if a department name or free-text search is
 * stored in Account params. When message 2 reaches the handler, it parses the runnable's result
 * into dataList and attaches a new RegisterDepartAdapter. The adapter fills each row and lets the
 * user expand or collapse the department introduction.
 */
package com.fenrivan.regionmt.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.register.runnable.RegisterDepartRunnable;

import java.util.List;
import java.util.Map;

public class RegisterFragmentDepart extends Fragment
{
	/**
	 * Stays null when no search criteria were present at creation, because it is only assigned
	 * inside the search check below.
	 */
	private RegionMTRunnable runnable;
	private Thread thread;
	
	private RegionMTHandler handler;
	/**
	 * Replaced as a whole on each successful response; the adapter reads this field directly, so
	 * it is assigned before the adapter is attached.
	 */
	private List<Map<String , Object>> dataList;
	private ListView listView;
		
	@Override
	public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.register_depart , container , false);
		
		TextView registerHospitalName = (TextView) view.findViewById(R.id.registerHospitalName);
		registerHospitalName.setVisibility(View.GONE);
				
		listView = (ListView) view.findViewById(R.id.registerDepartListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				intent.setClass(getActivity(), RegisterDoctorActivity.class);
				// Drops the free-text search key, so it is not carried over with the selection
				// written below.
				Account.getInstance().getParams().remove("search_text");
				// The selection is read back from the tapped row's TextViews, which getView filled
				// from dataList, rather than from dataList itself.
				Account.getInstance().getParams().put("hospital_registerHospitalName", ((TextView) view.findViewById(R.id.hospitalName)).getText().toString());
				Account.getInstance().getParams().put("hospital_registerHospitalCode", ((TextView) view.findViewById(R.id.hospitalCode)).getText().toString());
				Account.getInstance().getParams().put("depart_registerDepartName", ((TextView) view.findViewById(R.id.registerDepartName)).getText().toString());
				Account.getInstance().getParams().put("depart_registerDepartCode", ((TextView) view.findViewById(R.id.registerDepartCode)).getText().toString());
				startActivity(intent);
			}
		});
				
		handler = new RegionMTHandler(getActivity())
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case 2:
						try
						{
							// Only a returnCode of "0" replaces the list; any other code leaves
							// the current list untouched. A missing key or bad JSON lands in the
							// catch, which only logs it.
							if(runnable.getDataTemp()!=null && runnable.getDataTemp().getString("returnCode").equals("0"))
							{	
								dataList = CommonUtil.getInstance().jSONArrayToList(runnable.getDataTemp().getJSONArray("orgDepartStaffVo"));
								listView.setAdapter(new RegisterDepartAdapter());
							}
						}catch (Exception e){Log.d(getActivity().getClass().getName() , String.valueOf(e.getLocalizedMessage()));}
				}
			}
		};
		String departName = Account.getInstance().getParams().get("search_registerDepartName");
		String searchText = Account.getInstance().getParams().get("search_text");
		// If both keys are null or empty, no fetch starts, no adapter is ever set, and the list
		// stays empty.
		if((departName!=null&&!departName.equals(""))||(searchText!=null&&!searchText.equals("")))
		{
			//获取数据
			runnable = new RegisterDepartRunnable(handler , getActivity());
			thread = new Thread(runnable);
			// The thread is handed to the handler before it starts, so the handler has it before
			// the runnable can run.
			handler.setThread(thread);
			thread.start();
		}
		return view;
	}
	
	class RegisterDepartAdapter extends BaseAdapter
	{		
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call and convertView is ignored. Any expand state
			// held in a row is therefore lost whenever the row is rebuilt.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.register_depart_item, null);
			TextView registerDepartName = (TextView) view.findViewById(R.id.registerDepartName);
			registerDepartName.setText(dataList.get(position).get("departName").toString());
			
			TextView registerDepartCode = (TextView) view.findViewById(R.id.registerDepartCode);
			registerDepartCode.setText(dataList.get(position).get("departNo").toString());
			
			TextView hospitalName = (TextView) view.findViewById(R.id.hospitalName);
			hospitalName.setText(dataList.get(position).get("orgName").toString());
			
			TextView hospitalCode = (TextView) view.findViewById(R.id.hospitalCode);
			hospitalCode.setText(dataList.get(position).get("orgCode").toString());
			
			final TextView introduceTextView = (TextView) view.findViewById(R.id.registerDepartIntroduce);
			// A missing administrativeLevelName shows as text here; the null check below then takes
			// the "no introduction" branch.
			introduceTextView.setText("介绍:" + dataList.get(position).get("administrativeLevelName"));
			
			final ImageView showOrhide = (ImageView) view.findViewById(R.id.showOrhide);
			final View myView = view;
			// Three outcomes are possible. A null or empty value shows the "no introduction" text
			// (暂无介绍) and hides the toggle. The literal 暂无介绍 gets the same treatment. Any other
			// text keeps the toggle and wires it to expand or collapse the introduction.
			if(dataList.get(position).get("administrativeLevelName")!=null&&!dataList.get(position).get("administrativeLevelName").toString().equals(""))
			{
				if(dataList.get(position).get("administrativeLevelName").toString().equals("暂无介绍")) 
				{
					introduceTextView.setText("介绍:暂无介绍");
					showOrhide.setVisibility(View.GONE);
				}
				else
				{
					View.OnClickListener clickListener = new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							showOrhide(introduceTextView , showOrhide , myView);
						}
					};
					showOrhide.setOnClickListener(clickListener);
				}
			}
			else
			{
				introduceTextView.setText("介绍:暂无介绍");
				showOrhide.setVisibility(View.GONE);
			}
			return view;
		}
		
		/**
		 * The row's visibleState TextView holds the toggle state as text. "0" expands the
		 * introduction to full multi-line text and sets the show icon, then stores "1". Any other
		 * value collapses it to one ellipsized line with the hide icon and stores "0".
		 */
		private void showOrhide(TextView introduceTextView , ImageView showOrhide , View myView)
		{
			TextView visibleState = (TextView) myView.findViewById(R.id.visibleState);
			if(visibleState.getText().toString().equals("0"))
			{
				introduceTextView.setEllipsize(null);
				introduceTextView.setSingleLine(false);                             
				showOrhide.setImageResource(R.drawable.register_hospital_show);
				visibleState.setText("1");
			}
			else
			{
				introduceTextView.setEllipsize(TextUtils.TruncateAt.END);
				introduceTextView.setSingleLine(true);
				showOrhide.setImageResource(R.drawable.register_hospital_hide);
				visibleState.setText("0");
			}
		}
	}
}
