/*
 * Fills the local cache in two steps, on background threads. onCreate starts the hospital
 * runnable. When the handler gets message 1, it stores the hospital list and starts the department
 * runnable. Message 2 stores the department list. The service then sends one RESULT_ACTION local
 * broadcast with "success", or "error" if either step fails. MainMenuActivity receives it and
 * stops the service.
 */
package com.fenrivan.regionmt.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.MemoryCacheUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.register.runnable.RegisterDepartMemoryCacheRunnable;
import com.fenrivan.regionmt.register.runnable.RegisterHospitalMemoryCacheRunnable;

import java.util.List;
import java.util.Map;

/**
 *  主菜单服务缓存科室、医院
 *
 */
public class MainMenuService extends Service{
    /**
     * Gives access to the cache database; both insert steps pass it getReadableDatabase().
     */
    private MemoryCacheUtil memoryCacheUtil = new MemoryCacheUtil(this);
    private RegionMTHandler handler;
    private Thread thread; 
    private Thread departThread;
    private RegisterHospitalMemoryCacheRunnable hospitalRunnable;
    private RegisterDepartMemoryCacheRunnable departRunnable;
    private List<Map<String, Object>> hospitalDataList;
    private List<Map<String, Object>> departDataList;
    /**
     * Reused for every report; each putExtra overwrites the previous "result" value before
     * sending.
     */
    Intent sendIntent = new Intent("com.fenrivan.regionmt.main.RESULT_ACTION");
    
    /**
     * Returning null means the service can only be started, not bound.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * 创建服务并且启动后台线程读取缓存数据
     */
    public void onCreate() {
        super.onCreate();
        handler = new RegionMTHandler(this){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Case 1 reads hospitalRunnable's result and case 2 reads departRunnable's result;
                // any other message value is ignored here.
                switch (msg.what) {
                case 1:
                    try {
                        // 取数据正常则添加缓存数据
                        if(hospitalRunnable.getDataTemp()!=null&&hospitalRunnable.getDataTemp().getString("returnCode").equals("0")){
                            hospitalDataList = CommonUtil.getInstance().jSONArrayToList(hospitalRunnable.getDataTemp().getJSONArray("orgDepartStaffVo"));
                            // 往数据库中添加挂号医院页面缓存数据
                            memoryCacheUtil.insertHospitalDataIntoMemoryCache(memoryCacheUtil.getReadableDatabase(), hospitalDataList);
                            // The department step starts only after hospital data is stored, so
                            // hospital and department inserts never run at the same time.
                            departRunnable = new RegisterDepartMemoryCacheRunnable(handler, MainMenuService.this);
                            departThread = new Thread(departRunnable);
                            handler.setThread(departThread);
                            // memoryAction is set to "insert" in the shared Account params before
                            // each worker thread starts.
                            Account.getInstance().getParams().put("memoryAction","insert");
                            departThread.start();  
                        }else{
                            // No hospitals: the load ends here, reported as an error.
                            sendIntent.putExtra("result", "error");
                            LocalBroadcastManager.getInstance(MainMenuService.this).sendBroadcast(sendIntent);
                        }
                    } catch (Exception e) {
                        // Any exception while reading or storing hospital data ends the run with
                        // the same error broadcast; no department thread is started.
                        Log.d(MainMenuService.this.getClass().getName(),String.valueOf(e.getLocalizedMessage()));
                        // 向MainMenuActivity传递错误信息
                        sendIntent.putExtra("result", "error");
                        LocalBroadcastManager.getInstance(MainMenuService.this).sendBroadcast(sendIntent);
                    }
                    
                    break;
                // Message 2 means department data is ready; only good data here reports success,
                // which finishes the whole cache load.
                case 2:
                    try {
                        // 取数据正常则添加缓存数据
                        if(departRunnable.getDataTemp()!=null&&departRunnable.getDataTemp().getString("returnCode").equals("0")){
                            departDataList = CommonUtil.getInstance().jSONArrayToList(departRunnable.getDataTemp().getJSONArray("orgDepartStaffVo"));
                            // 往数据库中添加挂号科室页面缓存数据
                            memoryCacheUtil.insertDepartDataIntoMemoryCache(memoryCacheUtil.getReadableDatabase(), departDataList);    
                            // 向MainMenuActivity传递成功的消息
                            sendIntent.putExtra("result", "success");
                            LocalBroadcastManager.getInstance(MainMenuService.this).sendBroadcast(sendIntent);
                        }else{
                            sendIntent.putExtra("result", "error");
                            LocalBroadcastManager.getInstance(MainMenuService.this).sendBroadcast(sendIntent);
                        }
                    } catch (Exception e) {
                        // Any exception in the department step is logged and reported as "error",
                        // so the activity keeps its old cache version.
                        Log.d(MainMenuService.this.getClass().getName(),String.valueOf(e.getLocalizedMessage()));
                        // 向MainMenuActivity传递错误信息
                        sendIntent.putExtra("result", "error");
                        LocalBroadcastManager.getInstance(MainMenuService.this).sendBroadcast(sendIntent);
                    }
                    
                    break;
                }
            }
        };
        
        // The first worker is created after the handler exists, because the runnable is given that
        // handler; the handler is also given the thread before it starts.
        hospitalRunnable = new RegisterHospitalMemoryCacheRunnable(handler, this);
        thread = new Thread(hospitalRunnable);
        handler.setThread(thread);
        Account.getInstance().getParams().put("memoryAction","insert");
        thread.start();
    }
}
