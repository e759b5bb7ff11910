/*
 * Runs the app's home screen. onCreate builds the custom title, the bottom menu, the login/logout
 * button, a rolling banner with three dot indicators, and a two-page fragment pager. It may then
 * show an update prompt. It registers a local receiver and, when the cached data version differs
 * from the current one, starts MainMenuService to rebuild the cache. The service reports back
 * through the RESULT_ACTION broadcast; ResultReceiver stores the new cache version and stops the
 * service. The login text is refreshed from Account on every start and resume. The back key goes
 * through a two-press exit guard.
 */
package com.fenrivan.regionmt.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.personalcenter.LoginActivity;
import com.fenrivan.regionmt.personalcenter.PersonalCenterActivity;
import com.fenrivan.regionmt.view.DialogView;

import java.util.ArrayList;

public class MainMenuActivity extends FragmentActivity {
    Button main_user_login;
    /**
     * Holds the last value read from Account.getLoginflag(); onRestart, onStart and onResume each
     * reread it before setting the button text.
     */
    String loginmsg = ""; //记录登录状态
    /**
     * The same instance is passed to startService in onCreate and to stopService in
     * ResultReceiver, so both calls name the same package-scoped intent.
     */
    Intent serviceIntent = new Intent().setPackage("com.fenrivan.regionmt");    // 传递给服务端的intent
    
    private ArrayList<Fragment> fragmentList;       // 装Fragment的数组
    private ViewPager main_viewPager;
    private MainOneShow main_show_one;
    private MainTwoShow main_show_two;

       private LinearLayout  mViewPagerLay;    // 点点的存放线性布局文件
       private ArrayList<View> dots;                  // 点点的数组
       private int[] imageIDs;                              // 图片资源的数组
       private int[] images;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or Android throws; setFeatureInt then
        // installs the title layout once content exists.
        getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.main_interface_activity);
        
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.main_menu_title);
        
        TextView t=(TextView)findViewById(R.id.title);
        t.setText("健康衢州");
       
        CommonUtil commonUtil = CommonUtil.getInstance();
        LayoutInflater myInflater = LayoutInflater.from(this.getApplicationContext());
        commonUtil.showBottomMenu(myInflater, MainMenuActivity.this);
         
        TableLayout userButton=(TableLayout) findViewById(R.id.accounts);
        OnClickListener rgnext = new OnClickListener(){
            
            @Override
            public void onClick(View v) {

                // The personal center opens only when isLogin and isComplete both return true;
                // otherwise this listener starts nothing.
                if(CommonUtil.getInstance().isLogin(MainMenuActivity.this) && CommonUtil.getInstance().isComplete(MainMenuActivity.this)){
                    Intent intent = new Intent();    
                    intent.setClass(MainMenuActivity.this, PersonalCenterActivity.class);   
                    startActivity(intent);
                }
            }
        };
         userButton.setOnClickListener(rgnext);
         //========== 判断主菜单用户的登陆状态按钮文本和按钮处理事件  =====================================    
         main_user_login = (Button)findViewById(R.id.main_user_login);
         OnClickListener main_user_loginlister = new OnClickListener(){
               @Override
               public void onClick(View v) {
                   // A null or empty account id counts as logged out and leads to the login
                   // screen; any other id leads to the logout confirmation.
                   if(Account.getInstance().getAccountId()==null || "".equals(Account.getInstance().getAccountId())){
                       Intent intent = new Intent();    
                       intent.setClass(MainMenuActivity.this, LoginActivity.class);                     
                       startActivity(intent);  
                    }else{
                        //Dialog 退出提示框
                        android.content.DialogInterface.OnClickListener onClickListener = new android.content.DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                // On confirm the account is cleared and push work stopped before
                                // the label changes. The text is reset here because the
                                // confirmation runs without this activity being restarted.
                                Account.getInstance().clearAccount();
                                PushManager.stopWork(MainMenuActivity.this);
                                
                                main_user_login.setText("用户登录");
                            }};
                        
                           DialogView dialog = new DialogView.Builder(MainMenuActivity.this)
                           .setTitle("提示")
                           .setMessage("是否确定退出")
                           .setPositiveButton("确定", onClickListener)
                           .setNegativeButton("取消", null).create();
                           
                           dialog.show();
                    }
               }
           };
        main_user_login.setOnClickListener(main_user_loginlister);
         
         
         
        // =============welcome 滑动界面================================   
        //小圆点
        images = new int[] { 
                 R.drawable.main_checkbox_off_background, 
                 R.drawable.main_checkbox_on_background
          };
        
        main_viewPager = (ViewPager) findViewById(R.id.main_viewpager_main);
          
        main_show_one = new MainOneShow();
        main_show_two = new MainTwoShow();
          
        // 初始化最新的点击虚拟的viewpager
         imageIDs = new int[] {
                   R.drawable.main_app_titlephoto_one, 
                   R.drawable.main_app_title_two, 
                   R.drawable.main_app_titlephoto_three
           };
          
          // 装载点点的数组
         dots = new ArrayList<View>();
         // Three dots for the three banner images in imageIDs, so each banner page has one
         // indicator.
         dots.add(findViewById(R.id.dot_0));
         dots.add(findViewById(R.id.dot_1));
         dots.add(findViewById(R.id.dot_2));
                 
         mViewPagerLay = (LinearLayout) findViewById(R.id.myviewpagerto);
          
         // The roll pager receives the dot views plus the focused and normal dot drawables; the
         // click callback is empty, so tapping a banner page does nothing.
         MainRollViewPager mViewPager = new MainRollViewPager(this, dots, R.drawable.main_dot_focus, R.drawable.main_dot_normal, new MainRollViewPager.OnPagerClickCallback() {
  		
  			@Override
  			public void onPagerClick(int position) {
  			}

  		});
                 
         mViewPager.setResImageIds(imageIDs);
         // Rolling starts before the view is added to mViewPagerLay; images come from
         // setResImageIds just above.
         mViewPager.startRoll(); 
          
         mViewPagerLay.addView(mViewPager);
          
         //填充Fragemnt Array
         fragmentList = new ArrayList<Fragment>();
         // Both pages are added, so the pager holds the two tile pages.
         fragmentList.add(main_show_one);
         fragmentList.add(main_show_two);
          
         // The adapter gets the support fragment manager and the two-fragment list, so page 0 is
         // MainOneShow and page 1 is MainTwoShow.
         main_viewPager.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager(), fragmentList));
         main_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
         //========================================================
         ExitManageUitl.getInstance().addActivity(this);  //加入应用管理
         
         // 检查软件版本
        if(Account.getInstance().getParams().get("updateFlag") != null && Account.getInstance().getParams().get("updateFlag").equals("1")){
            // The flag is removed first, so later runs of onCreate do not show the prompt again
            // until updateFlag is set to "1" once more.
            Account.getInstance().getParams().remove("updateFlag");
            
            DialogView.Builder builder = new DialogView.Builder(this);
            builder.setTitle("版本更新提醒");
            
            builder.setMessage("版本version"+Account.getInstance().getParams().get("currentVersion")+"已经发布，请及时更新");
            DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the versionUrl property with ACTION_VIEW, then finishes this activity.
                    Intent i = new Intent(Intent.ACTION_VIEW);    
                    String versionUrl = CommonUtil.getInstance().getProperties("versionUrl");                    
                    i.setData(Uri.parse(versionUrl)); 
                    startActivity(i);
                    finish();
                }};
            
            builder.setPositiveButton("立刻更新", positiveClickListener);
            DialogInterface.OnClickListener negativeClickListener = null;
            builder.setNegativeButton("稍后再说",negativeClickListener);
            builder.create().show();
        }
        
        ResultReceiver resultReceiver = new ResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenrivan.regionmt.main.RESULT_ACTION");
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent in this
        // process through the same manager reach it, such as those from MainMenuService.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, filter);
        
        // 开启服务进行数据缓存更新操作
        if(Account.getInstance().getParams().get("currentVersion")!=null){
            // The prompt above also reads currentVersion; here the caching step runs only when
            // that value exists.
            SharedPreferences preferences = this.getSharedPreferences("regionmt_memoryCacheVersion", Context.MODE_WORLD_READABLE);
            //第一次登录用户进行数据缓存操作
            if(preferences.getString("memoryCacheVersion", "").equals("")||!(preferences.getString("memoryCacheVersion", "").equals(Account.getInstance().getParams().get("currentVersion").substring(6, 7)))){
                // The action is set only on this path, just before startService.
                serviceIntent.setAction("com.fenrivan.regionmt.main.MAINMENU_SERVICE"); 
                startService(serviceIntent);
            }
        }
    }
    
 // 内部类接收服务发送的结果
    public class ResultReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // MainMenuService puts either "success" or "error" in this extra.
            String result = intent.getStringExtra("result");
            SharedPreferences preferences = MainMenuActivity.this.getSharedPreferences("regionmt_memoryCacheVersion", Context.MODE_WORLD_READABLE);
            SharedPreferences.Editor editor  = preferences.edit();
            
            // 更新缓存成功采取存缓存版本号操作
            if("success".equals(result)){
                editor.putString("memoryCacheVersion", Account.getInstance().getParams().get("currentVersion").substring(6, 7));               
                editor.commit();
            }
            // 停止该缓存服务
            MainMenuActivity.this.stopService(serviceIntent);
        }
    }
    
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
         public void onPageSelected(int position) {
            // Moves the fragment pager to the position just reported as selected.
            main_viewPager.setCurrentItem(position);
              }
      
          @Override
          public void onPageScrolled(int arg0, float arg1, int arg2) {
                       
          }
      
          @Override
          public void onPageScrollStateChanged(int arg0) {
                       
          }
    
     }
        
        // 判断是否退出
        private static boolean isExit = false;
        
        /**
         * A delayed message resets isExit, which closes the window for a second back press.
         */
        private static Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                isExit = false;
            }
        };
        
        public void exit() {
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
                // After the first press, the second press must come within 2000 ms. For example, a
                // press at 0 ms and one at 1500 ms exit the app; one at 2500 ms only shows the
                // toast again.
                mHandler.sendEmptyMessageDelayed(0, 2000);
            } else { 
                // The exit path clears the account, stops push work, then closes the activities
                // registered with ExitManageUitl.
                Account.getInstance().clearAccount();
                
                //========= 关闭在线推送服务 ================================
                PushManager.stopWork(this);
                //==========================================================
                ExitManageUitl.getInstance().exit(this);
            }
        }
        
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back is consumed here and handled by exit(); every other key goes to the default
            // handler.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                exit();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        
        //重点代码 当用户登录成功后返回时需要修改用户口的文本信息
        @Override
        protected void onRestart() {
            super.onRestart();
             loginmsg =  Account.getInstance().getLoginflag();  // 获取保存的有关登录的信息
             
             // A null flag leaves the button text as it was.
             if(loginmsg != null){
                  main_user_login.setText(loginmsg);
              }
         }
        
        protected void onStart() {
            super.onStart();
            loginmsg =  Account.getInstance().getLoginflag();  // 获取保存的有关登录的信息
            if(loginmsg != null){
                 main_user_login.setText(loginmsg);
             }
        }
        
        protected void onResume() {
            super.onResume();
            loginmsg =  Account.getInstance().getLoginflag();  // 获取保存的有关登录的信息
            if(loginmsg != null){
                 main_user_login.setText(loginmsg);
             }
        }

        //activity销毁时删除管理
        protected void onDestroy() {
            super.onDestroy();
            // Removes this activity from ExitManageUitl so the exit list no longer holds it after
            // it is destroyed.
            ExitManageUitl.getInstance().remove(this);
        }
}
