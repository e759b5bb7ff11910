/*
 * Hosts a three-page search screen with hospital, department and doctor fragments in a ViewPager,
 * plus three tab buttons. The starting page comes from the "search_type" entry in the Account
 * params, parsed as an integer. Tapping a button jumps to its page and highlights it, and
 * scrolling highlights the button for the page the pager reports. Back opens RegisterMainActivity
 * and removes "search_register" from the params.
 */
package com.fenrivan.regionmt.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.check.MyFragmentPagerAdapter;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.personalcenter.Account;

import java.util.ArrayList;

public class RegisterFragmentActivity extends FragmentActivity{

    private ViewPager viewPager;
    private Button hospital;
    private Button depart;
    private Button doctor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and setFeatureInt must
        // come after it so the common_title layout fills the title bar.
        getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
        //设置样式的标题
        setContentView(R.layout.register_search);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.common_title);
        //为标题的文本赋值
        TextView title=(TextView)findViewById(R.id.title);
        title.setText("智能搜索");
        //注册返回按钮事件
        TableLayout back=(TableLayout)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //返回预约挂号
                Intent intent = new Intent(RegisterFragmentActivity.this,RegisterMainActivity.class);
                startActivity(intent);
                // Removes the search flag after the main screen is started; this activity itself
                // is not finished here.
                Account.getInstance().getParams().remove("search_register");
            }
        });
        //显示底部菜单
        LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
        CommonUtil.getInstance().showBottomMenu(mInflater, this);

        // Adds this activity to ExitManageUitl's instance.
        ExitManageUitl.getInstance().addActivity(this);

        initTitle();
        // initTitle must come first: initFragment calls clearBackGround, which uses the three
        // buttons assigned in initTitle.
        initFragment();
    }

    private void initTitle(){
        hospital = (Button) findViewById(R.id.hospital);
        hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                clearBackGround();
                hospital.setBackgroundResource(R.drawable.diagnose_bg_click);
            }
        });
        depart = (Button) findViewById(R.id.depart);
        depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                clearBackGround();
                depart.setBackgroundResource(R.drawable.diagnose_bg_click);
            }
        });

        doctor = (Button) findViewById(R.id.doctor);
        doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                clearBackGround();
                doctor.setBackgroundResource(R.drawable.diagnose_bg_click);
            }
        });
    }

    /**
     * Resets all three tabs to the unselected drawable; each caller then highlights a single one.
     */
    private void clearBackGround(){
        hospital.setBackgroundResource(R.drawable.diagnose_bg);
        depart.setBackgroundResource(R.drawable.diagnose_bg);
        doctor.setBackgroundResource(R.drawable.diagnose_bg);
    }

    private void initFragment(){
        // List order fixes the page indexes: 0 hospital, 1 department, 2 doctor, the same numbers
        // the buttons and "search_type" use.
        ArrayList<Fragment> list=new ArrayList<Fragment>();
        list.add(new RegisterFragmentHospital());
        list.add(new RegisterFragmentDepart());
        list.add(new RegisterFragmentDoctor());

        viewPager=(ViewPager)findViewById(R.id.viewpager);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),list));
        // "search_type" must hold a numeric string, for example "2" to open the doctor page; a
        // missing or non-numeric value makes Integer.valueOf throw.
        viewPager.setCurrentItem(Integer
                .valueOf(Account.getInstance().getParams().get("search_type")));
        // All tabs are left unhighlighted here; the page listener is attached only afterwards.
        clearBackGround();
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    //页卡切换监听
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            viewPager.setCurrentItem(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // arg0 is the index of the leftmost visible page while scrolling. When swiping from
            // department toward doctor it stays 1 until the doctor page settles, then the doctor
            // tab lights up.
            if(arg0 == 0){
                clearBackGround();
                hospital.setBackgroundResource(R.drawable.diagnose_bg_click);
            } else if(arg0 == 1){
                clearBackGround();
                depart.setBackgroundResource(R.drawable.diagnose_bg_click);
            } else if(arg0 == 2){
                clearBackGround();
                doctor.setBackgroundResource(R.drawable.diagnose_bg_click);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }
}
