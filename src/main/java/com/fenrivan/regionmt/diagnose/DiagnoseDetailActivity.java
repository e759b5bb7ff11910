/*
 * Shows the candidate diseases for the chosen symptom as a paged pull-to-refresh list, five rows
 * per request. Paging state lives in the shared Account params map ("page" and "rows"), which
 * DiagnoseDetailRunnable is handed along with the handler. Every request starts a fresh thread,
 * and the handler appends each returned page to dataList. Refresh clears the list and resets to
 * page 1, and load-more increments the page. Tapping a row's button stores the disease id and name
 * in the params before opening DiseaseDetailActivity.
 */
package com.fenrivan.regionmt.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.diagnose.runnable.DiagnoseDetailRunnable;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.view.PullToRefreshView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DiagnoseDetailActivity extends CommonActivity implements PullToRefreshView.PullToRefreshListener {

    private int width;
    private DiagnoseAdapter diagnoseAdapter;
    private PullToRefreshView listView;
    private RegionMTHandler handler;
    private RegionMTRunnable runnable;
    private Thread thread;
    private List<Map<String, Object>> dataListTemp;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is the "vitalSigns" value DiagnoseListActivity stores in the params before
        // starting this screen.
        build(this, R.layout.diagnose_detail_activity, Account.getInstance().getParams().get("vitalSigns"), null, null);
        //构建页面后需要做的事情
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels, used later to cap each description at 85 percent of it.
        width = dm.widthPixels;

        listView = (PullToRefreshView) findViewById(R.id.diseaseListView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);


        //初始化handler
        handler = new RegionMTHandler(DiagnoseDetailActivity.this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case RegionMTRunnable.HANDLER_OPTION1:
                        try {
                            // The page the message carries, not the newest request's; a null one or
                            // a non-"0" returnCode leaves the list unchanged without any message.
                            JSONObject dataTemp = (JSONObject) msg.obj;
                            if (dataTemp != null && dataTemp.getString("returnCode").equals("0")) {
                                dataListTemp = CommonUtil.getInstance().jSONArrayToList(dataTemp.getJSONArray("data"));
                                dataList.addAll(dataListTemp);
                                // The adapter is created on the first successful page and only
                                // notified afterwards, so the list stays empty until data arrives.
                                if (diagnoseAdapter != null) {
                                    diagnoseAdapter.notifyDataSetChanged();
                                } else {
                                    diagnoseAdapter = new DiagnoseAdapter();
                                    listView.setAdapter(diagnoseAdapter);
                                }

                            }
                        } catch (Exception e) {
                            Log.d(DiagnoseDetailActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Set before the first thread starts. The page is kept as a string and parsed again in
        // onLoadMore.
        Account.getInstance().getParams().put("page", "1");
        Account.getInstance().getParams().put("rows", "5");
        //初始化runnable
        runnable = new DiagnoseDetailRunnable(handler, DiagnoseDetailActivity.this);

        //初始化thread
        thread = new Thread(runnable);
        //给handler添加线程引用
        handler.setThread(thread);
        //开始执行线程
        thread.start();
    }

    @Override
    public void onRefresh() {
        // Clearing first and notifying the adapter empties the screen at once. Page 1 then comes
        // back through HANDLER_OPTION1 and is appended to the emptied list.
        dataList.clear();
        if (diagnoseAdapter != null) {
            diagnoseAdapter.notifyDataSetChanged();
        }

        Account.getInstance().getParams().put("page", "1");
        //初始化runnable
        runnable = new DiagnoseDetailRunnable(handler, DiagnoseDetailActivity.this);
        //初始化thread
        thread = new Thread(runnable);
        //给handler添加线程引用
        handler.setThread(thread);
        //开始执行线程
        thread.start();
        // The pull indicator is finished right after the thread starts, not when its data arrives.
        CommonUtil.getInstance().onFinishLoad(listView);
    }

    @Override
    public void onLoadMore() {
        // Assumes "page" still holds a numeric string. Another screen writing to the shared params
        // between calls would break the parse.
        int page = Integer.valueOf(Account.getInstance().getParams().get("page"));
        // Example: after onCreate the page is "1"; two load-more pulls store "2" and then "3", so
        // the next request is for the third page of five rows.
        page++;
        Account.getInstance().getParams().put("page", String.valueOf(page));
        //初始化runnable
        runnable = new DiagnoseDetailRunnable(handler, DiagnoseDetailActivity.this);
        //初始化thread
        thread = new Thread(runnable);
        //给handler添加线程引用
        handler.setThread(thread);
        //开始执行线程
        thread.start();
        CommonUtil.getInstance().onFinishLoad(listView);
    }

    /**
     * Backs the list with dataList directly, so its size follows every add or clear made in the
     * handler and in onRefresh.
     */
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
            // A fresh row view is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(DiagnoseDetailActivity.this).inflate(R.layout.diagnose_detail_item, null);
            TextView p_disease_name = (TextView) view.findViewById(R.id.p_disease_name);
            p_disease_name.setText(dataList.get(position).get("diseaseName").toString());

            TextView p_disease_confidence = (TextView) view.findViewById(R.id.p_disease_confidence);
            // Confidence is stored as a fraction and shown as a percentage rounded half-up to two
            // places. For example, "0.5" becomes 50.0 and is shown as "50.0%", since
            // String.valueOf drops trailing zeros. BigDecimal is built from the double's exact
            // binary value, so a product stored just under a half step rounds down.
            Double confidence = Double.valueOf(dataList.get(position).get("diseaseConfidence").toString()) * 100;
            double diseaseConfidence = new BigDecimal(confidence).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            p_disease_confidence.setText(String.valueOf(diseaseConfidence) + "%");

            TextView p_disease_desc = (TextView) view.findViewById(R.id.p_disease_desc);
            p_disease_desc.setText(dataList.get(position).get("diseaseDesc").toString());
            p_disease_desc.setMaxWidth((int) (width * 0.85));

            // The position is copied into a final local so the click listener reads the row it was
            // built for.
            final int finalPosition = position;
            Button diagnoseDetail = (Button) view.findViewById(R.id.diagnoseDetail);
            diagnoseDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DiagnoseDetailActivity.this, DiseaseDetailActivity.class);
                    Account.getInstance().getParams().put("diseaseId", dataList.get(finalPosition).get("diseaseId").toString());
                    Account.getInstance().getParams().put("diseaseName", dataList.get(finalPosition).get("diseaseName").toString());
                    startActivity(intent);
                }
            });
            return view;
        }
    }

}
