/*
 * Lists the patient's queue positions at one hospital picked from a spinner. Picking a hospital
 * writes its fixed orgCode into the shared Account params and starts a QueuePacsRunnable thread.
 * Message 1 on the handler turns the reply's app array into ListView rows through the inner
 * adapter. The refresh button repeats the query for the current selection, and spinner position 0
 * is a placeholder that starts no query.
 */
package com.fenrivan.regionmt.queuing;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QueuePacsActivity extends CommonActivity {

	RegionMTHandler handler;
	RegionMTRunnable getQueuePacsRunnable;
	Thread getQueuePacsThread;
	// 数据缓存
	private JSONObject dataTemp_queuePacs;
	
	QueuePacsAdapter queuePacsAdapter;
	
	// 控件
	private ListView queuePacsListView;
	private Button flush;
	private Spinner chooseHospital;
	
	/**
	 * Backing list for the adapter. It is cleared on each refresh or selection of a listed
	 * hospital and replaced on each successful reply.
	 */
	private List<Map<String, Object>> queuePacsList = new ArrayList<Map<String, Object>>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		build(this, R.layout.queue_pacs_info, "叫号信息", null, null);
		
		init_data();
		
		listen_data();
		
		// Shown on open because no query runs until a hospital is chosen.
		Toast.makeText(QueuePacsActivity.this, "请先选择医院", Toast.LENGTH_LONG).show();
		
		// This handler is created after the listeners are attached. The spinner's initial
		// selection is position 0, which only shows a toast, so no query uses the handler before
		// it exists.
		handler = new RegionMTHandler(QueuePacsActivity.this) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					getQueuePacsThread.interrupt();// 线程结束
					try {
						dataTemp_queuePacs = getQueuePacsRunnable.getDataTemp();
						// A reply without returnCode "0" hides the list and shows the no-queue
						// toast.
						if ((dataTemp_queuePacs != null)&& ((dataTemp_queuePacs.getString("returnCode")).equals("0"))) {
								queuePacsListView.setVisibility(View.VISIBLE);
								// The adapter reads the outer queuePacsList field on every call,
								// so it sees this new list object.
								queuePacsList = CommonUtil.getInstance().jSONArrayToList(dataTemp_queuePacs.getJSONArray("app")); 
								queuePacsAdapter = new QueuePacsAdapter();
								queuePacsListView.setAdapter(queuePacsAdapter);
							
						}else{
							queuePacsListView.setVisibility(View.GONE);
							Toast.makeText(QueuePacsActivity.this, "您当前没有排队叫号", Toast.LENGTH_LONG).show();
						}
						
						
					} catch (Exception e) {
					}
					break;
				default:
					break;

				}

			}
		};
	}
	
	//初始化
	public void init_data(){
		queuePacsListView = (ListView) findViewById(R.id.queuePacsList);
		flush = (Button) findViewById(R.id.flush);
		chooseHospital = (Spinner) findViewById(R.id.chooseHospital);
		
	}
	
	//监听
	public void listen_data(){
		
		//刷新
		flush.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Position 0 is the placeholder, so refresh needs a real hospital chosen first.
				if(chooseHospital.getSelectedItemPosition()==0){
					Toast.makeText(QueuePacsActivity.this, "请先选择医院", Toast.LENGTH_LONG).show();
				}else{	
					// Clearing the list and notifying the adapter empties the visible list at once
					// while the new query runs.
					queuePacsList.clear();
					if(queuePacsAdapter != null){
						queuePacsAdapter.notifyDataSetChanged();
					}
					getQueuePacsThread.interrupt();// 线程结束
					getQueuePacsRunnable = new QueuePacsRunnable(handler, QueuePacsActivity.this);
					getQueuePacsThread = new Thread(getQueuePacsRunnable);
					handler.setThread(getQueuePacsThread);
					getQueuePacsThread.start();
				}
			}
		});
		
		//下拉框监听
		chooseHospital.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the selected position. Positions 1 to 9 each set one fixed orgCode,
				// which QueuePacsRunnable reads back from Account params. Any other position
				// leaves the previous orgCode and the list as they were.
				switch (arg2) {
				case 1:
					queuePacsList.clear();
					Account.getInstance().getParams().put("orgCode","471866062");
					break;
				case 2:
					queuePacsList.clear();
					Account.getInstance().getParams().put("orgCode","471866070");
					break;
				case 3:
					queuePacsList.clear();
					Account.getInstance().getParams().put("orgCode","47186602X");
					break;
				case 4:
					queuePacsList.clear();
					Account.getInstance().getParams().put("orgCode","5701112006");
					break;
				case 5:
					queuePacsList.clear();
					Account.getInstance().getParams().put("orgCode","X09760348");
					break;
				case 6:
					queuePacsList.clear();
					Account.getInstance().getParams().put("orgCode","73150413-0");
					break;
				case 7:
					queuePacsList.clear();
					Account.getInstance().getParams().put("orgCode","47194003-1");
					break;
				case 8:
					queuePacsList.clear();
					Account.getInstance().getParams().put("orgCode","472030275");
					break;
				case 9:
					queuePacsList.clear();
					Account.getInstance().getParams().put("orgCode","47197114-5");
					break;
				default:
					break;
				}
				if(queuePacsAdapter != null){
					queuePacsAdapter.notifyDataSetChanged();
				}
				// For example, choosing position 3 sets orgCode 47186602X and starts a query.
				// Choosing position 0 sets nothing and starts no query; it only shows the toast.
				if(chooseHospital.getSelectedItemPosition()==0){
					Toast.makeText(QueuePacsActivity.this, "请先选择医院", Toast.LENGTH_LONG).show();
				}else{
				
					getQueuePacsRunnable = new QueuePacsRunnable(handler, QueuePacsActivity.this);
					getQueuePacsThread = new Thread(getQueuePacsRunnable);
					handler.setThread(getQueuePacsThread);
					getQueuePacsThread.start();
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		
	}
	
	class QueuePacsAdapter extends BaseAdapter{

		public int getCount() {
			// The row count follows queuePacsList directly, so clearing it and calling
			// notifyDataSetChanged empties the list.
			return queuePacsList.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, not the row map.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call, and convertView is not reused.
			View view = LayoutInflater.from(QueuePacsActivity.this).inflate(R.layout.queue_pacs_info_item, null);
			
			TextView queueDate=(TextView) view.findViewById(R.id.queueDate);
			String date=queuePacsList.get(position).get("queueDate").toString();
			// queueDate needs at least 8 characters. Characters 0–3, 4–5 and 6–7 become the year,
			// month and day parts joined with the date marks, and a shorter value throws
			// StringIndexOutOfBoundsException.
			String dateString = date.substring(0, 4) + "年" + date.substring(4, 6) + "月" + date.substring(6, 8) + "日";
			queueDate.setText(dateString);
			
			TextView waitAddr=(TextView) view.findViewById(R.id.waitAddr);
			waitAddr.setText(queuePacsList.get(position).get("admAddr").toString());
			
			TextView hospitalName=(TextView) view.findViewById(R.id.hospitalName);
			// The hospital name comes from the spinner's current selection, not from the row data.
			hospitalName.setText(chooseHospital.getSelectedItem().toString());
			
			TextView userName=(TextView) view.findViewById(R.id.userName);
			userName.setText(queuePacsList.get(position).get("patientNumQue").toString());
			
			TextView yourCallNum=(TextView) view.findViewById(R.id.yourCallNum);
			yourCallNum.setText(queuePacsList.get(position).get("queueNo").toString());
			
			TextView nowCallNum=(TextView) view.findViewById(R.id.nowCallNum);
			nowCallNum.setText(queuePacsList.get(position).get("currQueue").toString());
			
			return view;
		}
		
	}

}
