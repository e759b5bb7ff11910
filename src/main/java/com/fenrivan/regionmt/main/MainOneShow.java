/*
 * Builds the first home-pager page. It inflates the tile layout and gives each of nine tiles a
 * click listener that starts its feature activity. Five tiles open at once: diagnosis, appointment
 * registration, navigation, health self-test and health news. Four of them, quick registration,
 * queuing, evaluation and check reports, first require CommonUtil.isLogin and isComplete to both
 * return true. Otherwise the listener starts nothing.
 */
package com.fenrivan.regionmt.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.check.CheckActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.diagnose.DiagnoseMainActivity;
import com.fenrivan.regionmt.evaluate.EvaluateActivity;
import com.fenrivan.regionmt.healthNews.HealthNewsActivity;
import com.fenrivan.regionmt.healthTestBySelf.HealthSearchActivity;
import com.fenrivan.regionmt.navigation.NavigationGpsActivity;
import com.fenrivan.regionmt.queuing.QueueTypeChooseActivity;
import com.fenrivan.regionmt.register.RegisterAgainActivity;
import com.fenrivan.regionmt.register.RegisterMainActivity;

public class MainOneShow extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view to the pager.
        View rootView = inflater.inflate(R.layout.main_interface_one, container,
                false);
        
        // 基本诊病
        TableLayout main_diagnose_style = (TableLayout)rootView.findViewById(R.id.main_diagnose_style);
        main_diagnose_style.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Every tile uses getActivity() as the context, so clicks rely on the fragment
                // still being attached to MainMenuActivity.
                startActivity(new Intent(getActivity(), DiagnoseMainActivity.class));       
            }
        });
        
        //预约挂号
        TableLayout main_appointment_register_style = (TableLayout)rootView.findViewById(R.id.main_appointment_register_style);
        main_appointment_register_style.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Registration is open without a login; compare the quick registration tile below,
                // which is gated.
                startActivity(new Intent(getActivity(), RegisterMainActivity.class));       
            }
        });
        
        //快速挂号（回问）
        TableLayout main_fast_appointment_style = (TableLayout)rootView.findViewById(R.id.main_fast_appointment_style);
        main_fast_appointment_style.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Quick registration requires both checks; if either returns false, nothing is
                // started here.
                if(CommonUtil.getInstance().isLogin(getActivity()) && CommonUtil.getInstance().isComplete(getActivity())){
                    startActivity(new Intent(getActivity(), RegisterAgainActivity.class));
                }
            }
        });
        
        //就医导航
        TableLayout main_medical_navigation_style = (TableLayout)rootView.findViewById(R.id.main_medical_navigation_style);
        main_medical_navigation_style.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Navigation opens with no login check.
                startActivity(new Intent(getActivity(), NavigationGpsActivity.class));       
            }
        });
        
        //排队取号
        TableLayout main_queuing_num_style = (TableLayout)rootView.findViewById(R.id.main_queuing_num_style);
        main_queuing_num_style.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Queuing requires both isLogin and isComplete, like the other gated tiles.
                if(CommonUtil.getInstance().isLogin(getActivity()) && CommonUtil.getInstance().isComplete(getActivity())){
                    startActivity(new Intent(getActivity(), QueueTypeChooseActivity.class));    
                }
            }
        });
        
        //评价查询
        TableLayout main_evalution_search_style = (TableLayout)rootView.findViewById(R.id.main_evalution_search_style);
        main_evalution_search_style.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Evaluation lookup opens only for a logged-in user whose isComplete check also
                // passes.
                if(CommonUtil.getInstance().isLogin(getActivity()) && CommonUtil.getInstance().isComplete(getActivity())){
                    startActivity(new Intent(getActivity(), EvaluateActivity.class));   
                }
            }
        });
        
         
         // 检验报告
        TableLayout main_check_check_style = (TableLayout)rootView.findViewById(R.id.main_check_check_style);
        main_check_check_style.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Check reports use the same login and completeness gate.
                if(CommonUtil.getInstance().isLogin(getActivity()) && CommonUtil.getInstance().isComplete(getActivity())){
                    startActivity(new Intent(getActivity(), CheckActivity.class));  
                }
            }
        });
        
         // 健康自测
        TableLayout main_health_test_style = (TableLayout)rootView.findViewById(R.id.main_health_test_style);
        main_health_test_style.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Self-test opens for anyone, with no account checks.
                startActivity(new Intent(getActivity(), HealthSearchActivity.class));   
            }
        });

        // 健康资讯
        TableLayout main_health_news_style = (TableLayout)rootView.findViewById(R.id.main_health_news_style);
        main_health_news_style.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HealthNewsActivity.class));
            }
        });
        // The view is returned with all nine listeners already set.
        return rootView;
        
    }

}
