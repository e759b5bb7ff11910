/*
 * Hosts ManFragment and WomanFragment as two pages of a ViewPager, with two buttons above it
 * acting as tabs. A button click switches the page and moves the highlight, and swiping moves it
 * through the page listener. Both paths call clearBackGround first to reset the two buttons. The
 * screen also sets a custom title bar, a back action to MainMenuActivity and the bottom menu, and
 * registers itself with ExitManageUitl until onDestroy.
 */
package com.fenrivan.regionmt.diagnose;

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
import com.fenrivan.regionmt.main.MainMenuActivity;

import java.util.ArrayList;

public class DiagnoseMainActivity extends FragmentActivity {
    private Button diagnoseMan;
    private Button diagnoseWoman;

    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView and its layout set
        // after it; Android rejects a feature request once content has been added.
        this.getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.diagnose_main_activity);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_title);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("智能问诊");
        //设置后退事件
        TableLayout backButton = (TableLayout) findViewById(R.id.back);
        CommonUtil.getInstance().returnUp(DiagnoseMainActivity.this, MainMenuActivity.class, backButton);

        //获取LayoutInflater对象
        LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
        //添加菜单工具栏
        CommonUtil.getInstance().showBottomMenu(mInflater, this);
        //添加页面到ExitManageUitl中
        ExitManageUitl.getInstance().addActivity(this);
        initTitle();
        initFragment();
    }

    private void initTitle() {
        diagnoseMan = (Button) findViewById(R.id.diagnose_man);
        diagnoseMan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Page 0 is ManFragment and page 1 is WomanFragment, matching the order they are
                // added in initFragment.
                viewPager.setCurrentItem(0);
                clearBackGround();
                diagnoseMan.setBackgroundResource(R.drawable.diagnose_bg_click);
            }
        });
        diagnoseWoman = (Button) findViewById(R.id.diagnose_woman);
        diagnoseWoman.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                clearBackGround();
                diagnoseWoman.setBackgroundResource(R.drawable.diagnose_bg_click);
            }
        });

    }

    private void clearBackGround() {
        diagnoseMan.setBackgroundResource(R.drawable.diagnose_bg);
        diagnoseWoman.setBackgroundResource(R.drawable.diagnose_bg);
    }

    private void initFragment() {
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new ManFragment());
        fragmentList.add(new WomanFragment());

        viewPager = (ViewPager) findViewById(R.id.diagnose_viewpager);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setCurrentItem(0);
        // Both buttons start unhighlighted, because the page listener is attached only after
        // setCurrentItem(0). One is highlighted once a scroll callback or a click arrives.
        clearBackGround();
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a swipe, position is the leftmost visible page, so the highlight follows
            // whichever page is on the left until the swipe settles.
            if (position == 0) {
                clearBackGround();
                diagnoseMan.setBackgroundResource(R.drawable.diagnose_bg_click);
            } else if (position == 1) {
                clearBackGround();
                diagnoseWoman.setBackgroundResource(R.drawable.diagnose_bg_click);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageSelected(int arg0) {
            viewPager.setCurrentItem(arg0);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitManageUitl.getInstance().remove(this);
    }
}
