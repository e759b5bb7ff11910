/*
 * Lets the user pick a message theme, a read status and a date range, then opens
 * MessageCenterListViewActivity with those choices. init fills both spinners from string arrays
 * and wires listeners that map the chosen labels to themeValue and readStatus codes. It also
 * presets the two date buttons to one month ago and today. The search button validates the range
 * via checkDate and, when it passes, puts the theme, button dates, the account's id card and
 * readStatus into the intent.
 */
package com.fenrivan.regionmt.personalcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.view.DateView;
import com.fenrivan.regionmt.view.SpinnerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MessageCenterActivity extends CommonActivity {

    String userId;
    boolean initMark = false;
    List<Map<String, Object>> dataSourceList = new ArrayList<Map<String, Object>>();

    Spinner spinner;
    Spinner spinnerTheme;
    Button btn1;
    Button btn2;
    Button btn3;
    Button menuBtn;
    ListView listview;
    MessageCenterDataAdapter msgAdapter;
    String[] arr;
    String[] arrTheme;
    String startDate;
    String endDate;
    /**
     * Default theme code 10, the same code the theme listener gives the 预约挂号 label. It is used
     * until a selection event sets another value.
     */
    String themeValue = "10";
    /**
     * Read-status filter sent as readStatus: 9 for 全部, 0 for 未读, 1 for 已读, as set by
     * onItemSelectedListener.
     */
    Integer readStatus = 9;

    String msgId;
    String msgStatus;
    ProgressDialog pDialog = null;
    int deleteId = 0;

    static final int DATE_DIALOG_ID = 0;
    static final int DATE_DIALOG_ID2 = 1;

    /**
     * Parts of the default start date, one month before today, with a 1-based month. checkDate
     * treats mYear 0 as not yet initialised.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Parts of today's date for the default end date, also with a 1-based month.
     */
    private int mYear2;
    private int mMonth2;
    private int mDay2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {

        build(this, R.layout.personalcenter_message_activity,
                "消息中心", null, null);

        Resources res = getResources();

        // 获取消息主题的选项的下拉框
        Spinner spinnerTheme = (Spinner) findViewById(R.id.message_spinner);
        String[] arrTheme = res.getStringArray(R.array.message_spinnerType);
        // 调用方法加入下拉框
        SpinnerView.getInstance().getSpinnerView(spinnerTheme, arrTheme, this);
        // 监听列表项选择
        spinnerTheme.setOnItemSelectedListener(onItemListener);

        // 获取消息状态的选项的下拉框
        Spinner spinner = (Spinner) findViewById(R.id.message_spinnerType);
        String[] arr = res.getStringArray(R.array.message_search_type);
        // 调用方法加入下拉框
        SpinnerView.getInstance().getSpinnerView(spinner, arr, this);
        // 监听列表项选择
        spinner.setOnItemSelectedListener(onItemSelectedListener);

        // The buttons are kept in fields because initDataByDate writes their text and the click
        // handler reads it back later.
        btn1 = (Button) findViewById(R.id.messDate_btn1);
        btn1.setOnClickListener(onclick);
        btn2 = (Button) findViewById(R.id.messDate_btn2);
        btn2.setOnClickListener(onclick);
        btn3 = (Button) findViewById(R.id.messSlect_btn);
        btn3.setOnClickListener(onclick);

        // Must run after the buttons are found, since it writes the default dates into btn1 and
        // btn2.
        initDataByDate();
    }

    private void initDataByDate() {

        Calendar cd = Calendar.getInstance();
        Date date = new Date();
        cd.setTime(date);

        // Calendar handles the rollover: from January this gives December of the year before. From
        // the 31st, followed by a shorter month, it clamps to that month's last day.
        cd.add(Calendar.MONTH, -1);
        mYear = cd.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added for display.
        mMonth = cd.get(Calendar.MONTH) + 1;
        mDay = cd.get(Calendar.DAY_OF_MONTH);
        String month = mMonth + "";
        String day = mDay + "";

        // Zero padding keeps the yyyy-MM-dd shape that checkDate parses; month 3 and day 7 give
        // "-03-07".
        if (mMonth < 10) {
            month = "0" + mMonth;
        }

        if (mDay < 10) {
            day = "0" + mDay;
        }

        startDate = mYear + "-" + month + "-" + day;
        btn1.setText(startDate);

        // The calendar is reset to now for the end date, undoing the one-month step.
        cd.setTime(new Date());
        mYear2 = cd.get(Calendar.YEAR);
        mMonth2 = cd.get(Calendar.MONTH) + 1;
        mDay2 = cd.get(Calendar.DAY_OF_MONTH);
        month = mMonth2 + "";
        day = mDay2 + "";

        if (mMonth2 < 10) {
            month = "0" + mMonth2;
        }

        if (mDay2 < 10) {
            day = "0" + mDay2;
        }

        endDate = mYear2 + "-" + month + "-" + day;
        btn2.setText(endDate);
    }

    private View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Each date button passes itself to DateView.selectTime. The search path reads the
            // dates from the button texts, not from the mYear fields.
            switch (v.getId()) {
            case R.id.messDate_btn1:
                DateView.getInstance().selectTime(MessageCenterActivity.this, btn1, 1);

                break;
            case R.id.messDate_btn2:
                DateView.getInstance().selectTime(MessageCenterActivity.this, btn2, 1);

                break;

            case R.id.messSlect_btn:
                try {
                    int result = checkDate();
                    // checkDate result 0 does nothing, 1 shows a range error, and 2 opens the list
                    // screen.
                    switch (result) {
                    case 0:

                        break;
                    case 1:
                        CommonUtil.getInstance().showMessage("日期范围选择有误！", MessageCenterActivity.this);
                        break;
                    case 2:
                        Intent intent = new Intent(MessageCenterActivity.this,
                                MessageCenterListViewActivity.class);
                        // userId is the account's id card number, read at click time.
                        userId = Account.getInstance().getIdCard();
                        Bundle bundle = new Bundle();
                        bundle.putString("themeValue", themeValue);
                        bundle.putString("startDate", btn1.getText().toString());
                        bundle.putString("endDate", btn2.getText().toString());
                        bundle.putString("userId", userId);
                        bundle.putInt("readStatus", readStatus);
                        intent.putExtras(bundle);

                        startActivity(intent);

                        break;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;

            }
        }
    };

    /**
     * Returns 0 if either default date was never set, 1 if the end button's date is before the
     * start button's, and 2 otherwise. Equal dates give 2, while a start one day after the end
     * gives 1. Text not in yyyy-MM-dd throws ParseException, which onClick only prints.
     */
    private int checkDate() throws ParseException {

        int result = 2;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        if (mYear == 0) {
            result = 0;
        } else if (mYear2 == 0) {
            result = 0;
        } else {

            Date date1 = sdf.parse(btn1.getText().toString());
            Date date2 = sdf.parse(btn2.getText().toString());
            if (date2.before(date1)) {

                result = 1;

            }
        }

        return result;
    }

    /**
     * Maps the status label text to readStatus. Any label not listed leaves the previous value.
     */
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> adaview, View view, int position, long id) {
            // 选择触发事件
            TextView tv = (TextView) view;

            // Matching is by displayed text, so these strings must equal the message_search_type
            // entries exactly, and the selected view must be a TextView.
            if (tv.getText().toString().equals("全部")) {
                readStatus = 9;
            }
            if (tv.getText().toString().equals("未读")) {
                readStatus = 0;
            }

            if (tv.getText().toString().equals("已读")) {
                readStatus = 1;
            }

        }

        public void onNothingSelected(AdapterView<?> adapterView) {

        }

    };

    /**
     * Maps the theme label to its code: 10, 11, 15 or 13.
     */
    private AdapterView.OnItemSelectedListener onItemListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> adaview, View view, int position, long id) {

            // 选择触发事件
            TextView tv = (TextView) view;

            // themeValue first holds the label itself, so an unmatched label is sent on as raw
            // text.
            themeValue = tv.getText().toString();

            if (themeValue.equals("预约挂号")) {
                themeValue = "10";
            } else if (themeValue.equals("排队叫号")) {
                themeValue = "11";
            } else if (themeValue.equals("广播消息")) {
                themeValue = "15";
            } else if (themeValue.equals("检验检查")) {
                themeValue = "13";
            }

        }

        public void onNothingSelected(AdapterView<?> adapterView) {

        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from ExitManageUitl after the superclass teardown.
        ExitManageUitl.getInstance().remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent = new Intent(MessageCenterActivity.this, PersonalCenterActivity.class);
        startActivity(intent);
        return true;
    }

}
