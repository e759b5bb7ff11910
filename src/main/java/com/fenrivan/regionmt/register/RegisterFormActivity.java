/*
 * Shows an appointment confirmation screen: it fills in the patient and schedule details from the
 * Account singleton, loads the selectable time slots, and lets the user lock a slot, then either
 * book it through the hospital or release the lock. Each server step runs its runnable on a new
 * thread that shares one RegionMTHandler. On the UI thread the handler switches on msg.what 1 to
 * 4, and each case reads its result through getDataTemp() on the runnable field that started the
 * matching request. That field must therefore be assigned before its thread starts. The grid
 * adapter reads timeRange by position and, when timeintervalFlag is "1", also reads timeRangeList
 * at the same index.
 */
package com.fenrivan.regionmt.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.register.runnable.RegisterDelLockRunnable;
import com.fenrivan.regionmt.register.runnable.RegisterFormRunnable;
import com.fenrivan.regionmt.register.runnable.RegisterLockRunnable;
import com.fenrivan.regionmt.register.runnable.RegisterTimeRangeRunnable;
import com.fenrivan.regionmt.view.DialogView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegisterFormActivity extends CommonActivity{

    private GridView registerFormGridview;
    /**
     * Slot labels shown in the grid, where a list index equals a grid position; getTimeRange
     * appends to it.
     */
    private List<String> timeRange = new ArrayList<String>();
    private RegisterFormAdapter registerFormAdapter;
    /**
     * Raw slot rows from appVoList, filtered in getTimeRange so that index i describes the same
     * slot as timeRange index i.
     */
    List<Map<String,Object>> timeRangeList = new ArrayList<Map<String,Object>>();

    /**
     * Shared by all four worker threads; setThread is called with each new thread just before it
     * starts.
     */
    private RegionMTHandler handler;
    private Thread thread;
    private RegisterLockRunnable runnable;
    private RegisterTimeRangeRunnable timeRangeRunnable;
    private Thread timeRangeThread;
    private RegisterFormRunnable registerRunnable;
    private Thread registerThread;
    private RegisterDelLockRunnable delLockRunnable;
    private Thread delLockThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
        build(this, R.layout.register_form, "预约确认", null, null);

        setBaseData();

        registerFormGridview = (GridView) findViewById(R.id.register_form_gridview);
        registerFormGridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Copies the tapped slot's label into the summary field. The position is
                        // then recorded, and notifyDataSetChanged redraws the cells so that
                        // getView highlights the new choice.
                        TextView time = (TextView) findViewById(R.id.registerTime);
                        time.setText(timeRange.get(position));
                        //改变被点击时间的背景
                        registerFormAdapter.setPosition(position);
                        registerFormAdapter.notifyDataSetChanged();

                    }
                });
        handler = new RegionMTHandler(this){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    //预约时间查询
                    case 1:
                        try {
                            // Runs here rather than on the worker thread because getTimeRange
                            // touches views; any exception, such as an empty slot list, is only
                            // logged and the grid stays unset.
                            getTimeRange();
                        }catch (Exception e){
                            Log.d(RegisterFormActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
                        }
                        break;
                    //预约锁号
                    case 2:
                        try {
                            if (runnable.getDataTemp() != null
                                    && runnable.getDataTemp()
                                    .getString("returnCode").equals("0")){
                                // A returnCode of "0" means the slot was locked; its dslId is kept
                                // in the shared Account params.
                                Account.getInstance().getParams().put("dslId", runnable.getDataTemp().getString("dslId"));

                                //弹出功能选择框(通过医院预约,通过电话预约,预约重置)
                                View contentView=getLayoutInflater().inflate(R.layout.register_form_popup, null);
                                // Full-screen, focusable popup; register_form_btn only supplies
                                // the window to attach to, at offset 0,0 from the top-left.
                                final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                                popup.setTouchable(true);
                                popup.setFocusable(true);
                                popup.showAtLocation((View) findViewById(R.id.register_form_btn), Gravity.TOP | Gravity.LEFT, 0, 0);
                                //通过医院预约
                                contentView.findViewById(R.id.register_by_hospital).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Replaces registerRunnable before starting, so case 3
                                        // reads the result of this request.
                                        registerRunnable = new RegisterFormRunnable(handler, RegisterFormActivity.this);
                                        registerThread = new Thread(registerRunnable);
                                        handler.setThread(registerThread);
                                        registerThread.start();
                                    }
                                });

                                //通过电话预约
                                contentView.findViewById(R.id.register_by_phone).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogView.Builder dialogBuilder = new DialogView.Builder(RegisterFormActivity.this);
                                        dialogBuilder.setTitle("提示").setMessage("开发中").setPositiveButton("确定", null);
                                        DialogView dialog = dialogBuilder.create();
                                        dialog.show();
                                    }
                                });

                                //预约重置
                                contentView.findViewById(R.id.register_reset).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The popup is closed first, then the lock release starts;
                                        // case 4 reads its result from delLockRunnable.
                                        popup.dismiss();
                                        // 删除占号
                                        delLockRunnable = new RegisterDelLockRunnable(handler, RegisterFormActivity.this);
                                        delLockThread = new Thread(delLockRunnable);
                                        handler.setThread(delLockThread);
                                        delLockThread.start();

                                    }
                                });
                            } else {
                                // Also reached when getDataTemp() is null, but then the getString
                                // call below throws, the catch logs it, and no dialog is shown.
                                DialogView.Builder builder = new DialogView.Builder(RegisterFormActivity.this);
                                builder.setTitle("提示");
                                // Known codes get fixed messages, for example "6" gives the
                                // no-places text; other codes fall back to the server's
                                // returnDesc.
                                String msgStr = codeToDesc(runnable.getDataTemp().getString("returnCode"));
                                builder.setMessage(msgStr);
                                builder.setNegativeButton("确定", null);
                                DialogView dialog = builder.create();
                                dialog.show();
                            }
                        }catch (Exception e){
                            Log.d(RegisterFormActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
                        }
                        break;

                    //通过医院预定挂号
                    case 3:
                        try{
                            if (registerRunnable.getDataTemp() != null
                                    && registerRunnable.getDataTemp()
                                    .getString("returnCode").equals("0")){

                                // A successful booking moves on to the booking records screen.
                                Intent intent = new Intent(RegisterFormActivity.this, RegisterRecordActivity.class);
                                startActivity(intent);

                            }else{
                                DialogView.Builder builder = new DialogView.Builder(
                                        RegisterFormActivity.this);
                                builder.setTitle("提示");
                                builder.setMessage(registerRunnable.getDataTemp()
                                        .getString("returnDesc"));
                                builder.setNegativeButton("确定", null);
                                DialogView dialog = builder.create();
                                dialog.show();
                            }
                        }catch (Exception e){
                            Log.d(RegisterFormActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
                        }
                        break;
                    //删除预约占号
                    case 4:
                        try {
                            DialogView.Builder builderLock = new DialogView.Builder(RegisterFormActivity.this);
                            builderLock.setTitle("提示");
                            // A dialog appears for every result here, with the text chosen by
                            // delLockCodeToDesc.
                            String msgStrLock = delLockCodeToDesc(delLockRunnable.getDataTemp().getString("returnCode"));
                            builderLock.setMessage(msgStrLock);
                            builderLock.setNegativeButton("确定", null);
                            DialogView dialogLock = builderLock.create();
                            dialogLock.show();
                        }catch (Exception e){
                            Log.d(RegisterFormActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
                        }
                        break;
                }
            };
        };

        Button register_form_btn = (Button) findViewById(R.id.register_form_btn);
        register_form_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new lock request and overwrites runnable, so case 2 always
                // reads the most recent one.
                runnable = new RegisterLockRunnable(handler, RegisterFormActivity.this);
                thread = new Thread(runnable);
                handler.setThread(thread);
                thread.start();
            }
        });

        // The slot query starts as soon as the screen is created; the grid is filled only when
        // case 1 arrives.
        timeRangeRunnable = new RegisterTimeRangeRunnable(handler, RegisterFormActivity.this);
        timeRangeThread = new Thread(timeRangeRunnable);
        handler.setThread(timeRangeThread);
        timeRangeThread.start();
	}

    /**
     * Reads the appointment map and the account fields once, so the labels show the values at
     * creation time.
     */
    private void setBaseData(){

        Map<String, String> dataMap = Account.getInstance().getAppointMentMap();

        TextView realName = (TextView) findViewById(R.id.realName);
        realName.setText(Account.getInstance().getRealName());

        TextView idCard = (TextView) findViewById(R.id.idCard);
        idCard.setText(Account.getInstance().getIdCard());

        TextView phoneNum = (TextView) findViewById(R.id.phoneNum);
        phoneNum.setText(Account.getInstance().getPhoneNo());

        TextView hospitalName = (TextView) findViewById(R.id.hospitalName);
        hospitalName.setText(dataMap.get("orgName"));

        TextView departName = (TextView) findViewById(R.id.departName);
        departName.setText(dataMap.get("departName"));

        TextView doctorName = (TextView) findViewById(R.id.doctorName);
        doctorName.setText(dataMap.get("name"));

        TextView registerDate = (TextView) findViewById(R.id.registerDate);
        registerDate.setText(dataMap.get("admDate"));
    }

    /**
     * Builds the slot list in one of two ways. If timeintervalFlag is "0" there is a single slot,
     * made from the first five characters of the start and end times; "08:00:00" and "11:30:00"
     * give "08:00-11:30". Otherwise the rows come from the query result in timeRangeRunnable.
     * After that the first label is shown and a new adapter is attached. If no slot survives,
     * timeRange.get(0) throws and the handler's catch logs it.
     */
    public void getTimeRange() {

        if (Account.getInstance().getAppointMentMap().get("timeintervalFlag").equals("0")){
            timeRange.add(Account.getInstance().getAppointMentMap().get("admStartTime").substring(0,5) + "-" + Account.getInstance().getAppointMentMap().get("admEndTime").substring(0,5) );
        } else {

            try {
                if (timeRangeRunnable.getDataTemp() != null
                        && timeRangeRunnable.getDataTemp()
                        .getString("returnCode").equals("0")) {
                    // Only a returnCode of "0" fills the list; any other result leaves timeRange
                    // empty.
                    timeRangeList = CommonUtil
                            .getInstance()
                            .jSONArrayToList(
                                    timeRangeRunnable.getDataTemp().getJSONArray(
                                            "appVoList"));

                    for (int i = 0; i < timeRangeList.size(); i ++){

                        // Rows with no remaining places are skipped and dropped from timeRangeList,
                        // so both lists keep the same positions.
                        if (!timeRangeList.get(i).get("subavailableNum").toString().equals("0")){
                            timeRange.add(timeRangeList.get(i).get("timeRange").toString());
                        } else {
                            // The index is decremented after removal so that the row that slid
                            // into slot i is checked next. For subavailableNum values
                            // ["3","0","2"], index 1 is removed, i goes back to 0 and then up to
                            // 1, and the former third row is kept.
                            timeRangeList.remove(i--);
                        }
                    }
                }
            }catch (Exception e){
                Log.d(getClass().getName(), String.valueOf(e.getLocalizedMessage()));
            }
        }

        TextView time = (TextView) findViewById(R.id.registerTime);
        // Preselects the first slot, which matches the adapter's default clickPosition of 0.
        time.setText(timeRange.get(0));

        registerFormAdapter = new RegisterFormAdapter();
        registerFormGridview.setAdapter(registerFormAdapter);
    }

    /**
     * Parses returnCode as an int and maps the listed codes to fixed texts. Any other number uses
     * returnDesc from the lock result in runnable. A non-numeric code throws
     * NumberFormatException, which is logged, and the method returns "".
     */
    private String codeToDesc(String returnCode) {
        String returnDesc = "";
        try{
            int code = Integer.valueOf(returnCode).intValue();
            switch (code){

                case 7:
                    returnDesc = "您今天已经预约过此医生的一个排班,无法继续预约";
                    break;
                case 8:
                    returnDesc = "您今天已经预约过该科室的2个医生的号,无法继续预约";
                    break;
                case 9:
                    returnDesc = "您今天已经预约过该医院的3个号,无法继续预约";
                    break;
                case 11:
                    returnDesc = "您在这一月内已经预约过该医院的8个号,无法继续预约";
                    break;
                case 12:
                    returnDesc = "数据错误,请重新预约";
                    break;
                case 10:
                    returnDesc = "您在这一周内已经预约过该医院同一个医生的3个号,无法继续预约";
                    break;
                case 5:
                    returnDesc = "您在这一周内已经预约过该医院的6个号,无法继续预约";
                    break;
                case 4:
                    returnDesc = "您存在于黑名单中,无法预约";
                    break;
                case 6:
                    returnDesc = "没有剩余的号可以预约了";
                    break;
                case 25:
                    returnDesc = "排班不存在,无法预约";
                    break;

                default:
                    returnDesc = runnable.getDataTemp().getString("returnDesc");
            }
        } catch (Exception e) {
            Log.d(RegisterFormActivity.class.getName(), String.valueOf(e.getLocalizedMessage()));
        }

        return returnDesc;
    }

    /**
     * Same scheme as codeToDesc for the release result: -1 and 0 have fixed texts, other numbers
     * use delLockRunnable's returnDesc, and a parse failure returns "".
     */
    private String delLockCodeToDesc(String returnCode) {
        String returnDesc = "";

        try {
            int code = Integer.valueOf(returnCode).intValue();
            switch (code) {
                case -1:
                    returnDesc = "取消预约失败";
                    break;

                case 0:
                    returnDesc = "取消预约成功";
                    break;
                default:
                    returnDesc = delLockRunnable.getDataTemp().getString("returnDesc");
            }
        } catch (Exception e) {
            Log.d(RegisterFormActivity.class.getName(), String.valueOf(e.getLocalizedMessage()));
        }


        return returnDesc;
    }

    /**
     * Draws the slot labels and highlights the cell at clickPosition.
     */
    class RegisterFormAdapter extends BaseAdapter {
        /**
         * Starts at 0 so the first cell is highlighted, which matches the label set in
         * getTimeRange.
         */
        int clickPosition=0;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh item is inflated on every call and convertView is not reused.
            View infateItem = LayoutInflater.from(RegisterFormActivity.this).inflate(R.layout.register_form_item, null);

            TextView timeBtn= (TextView)infateItem.findViewById(R.id.register_form_button);

            timeBtn.setText(timeRange.get(position));

            if (position==clickPosition){
                // Drawing the selected cell has a side effect: the appointment map's dstId is set
                // to that slot's id, so the last selection drawn decides dstId.
                if(Account.getInstance().getAppointMentMap().get("timeintervalFlag").equals("1")){
                    // Indexes timeRangeList by the timeRange position; getTimeRange keeps them aligned.
                    Account.getInstance().getAppointMentMap().put("dstId",timeRangeList.get(clickPosition).get("dstId").toString());
                }
                timeBtn.setBackgroundResource(R.drawable.register_form_click_btn);
            }


            return infateItem;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return timeRange.get(position);
        }

        @Override
        public int getCount() {
            return timeRange.size();
        }

        /**
         * Only stores the index; the caller must call notifyDataSetChanged for the highlight and
         * dstId to update.
         */
        public void setPosition(int clickPosition){
            this.clickPosition=clickPosition;
        }

    }

}
