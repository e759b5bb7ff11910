/*
 * Lists the symptoms for a body part and lets the user pick one. The title comes from "bodyName"
 * in the shared Account params, and the key is removed once used. DiagnoseListRunnable runs on a
 * new thread. Its HANDLER_OPTION1 message makes the handler read the parsed response back from the
 * runnable and install a fresh adapter. A tap stores the row's vitalSigns and symptomsId in the
 * params and opens DiagnoseDetailActivity, which uses vitalSigns as its title.
 */
package com.fenrivan.regionmt.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.diagnose.runnable.DiagnoseListRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import java.util.List;
import java.util.Map;

public class DiagnoseListActivity extends CommonActivity {

    private List<Map<String, Object>> dataList;
    private ListView listView;
    private RegionMTHandler handler;
    private RegionMTRunnable runnable;
    private Thread thread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        build(this, R.layout.diagnose_list_activity, Account.getInstance().getParams().get("bodyName"), null, null);

        //构建页面后需要做的事情
        Account.getInstance().getParams().remove("bodyName");
        listView = (ListView) findViewById(R.id.symptomsListView);
        //给表格行添加点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows appear only after the adapter is set from a loaded dataList, so position
                // indexes that list.
                Account.getInstance().getParams().put("vitalSigns", dataList.get(position).get("vitalSigns").toString());
                Account.getInstance().getParams().put("symptomsId", dataList.get(position).get("symptomsId").toString());
                startActivity(new Intent(DiagnoseListActivity.this, DiagnoseDetailActivity.class));
            }
        });

        //初始化handler
        handler = new RegionMTHandler(DiagnoseListActivity.this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case RegionMTRunnable.HANDLER_OPTION1:
                        try {
                            // This reads the response from the runnable's field rather than from
                            // msg.obj, so it relies on the runnable having stored it before
                            // sending the message. A null response or a non-"0" returnCode leaves
                            // the list as it was.
                            if (runnable.getDataTemp() != null && runnable.getDataTemp().getString("returnCode").equals("0")) {
                                dataList = CommonUtil.getInstance().jSONArrayToList(runnable.getDataTemp().getJSONArray("data"));

                                // Each successful response replaces dataList and sets a new
                                // adapter instead of appending.
                                listView.setAdapter(new DiagnoseAdapter());

                            }
                        } catch (Exception e) {
                            Log.d(DiagnoseListActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        //初始化runnable
        runnable = new DiagnoseListRunnable(handler, DiagnoseListActivity.this);

        //初始化thread
        thread = new Thread(runnable);
        //给handler添加线程引用
        handler.setThread(thread);
        //开始执行线程
        thread.start();
    }

    class DiagnoseAdapter extends BaseAdapter {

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
            // Each row shows only the vitalSigns text, and a new view is inflated on every call.
            View view = LayoutInflater.from(DiagnoseListActivity.this).inflate(R.layout.diagnose_list_item, null);
            TextView vital_signs = (TextView) view.findViewById(R.id.vital_signs);
            vital_signs.setText(dataList.get(position).get("vitalSigns").toString());
            return view;
        }

    }

}
