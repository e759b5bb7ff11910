/*
 * Keeps a list of open activities so the whole app can be closed at once. CommonActivity.build
 * adds each screen and onDestroy removes it. exit finishes every listed activity still present,
 * then ends the process.
 */
package com.fenrivan.regionmt.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ExitManageUitl {
	private static ExitManageUitl instance = null;
	public List<Activity> listTemp = new ArrayList<Activity>();
	
	private ExitManageUitl(){
	}
	
	public static ExitManageUitl getInstance(){
		if(instance == null){
			instance = new ExitManageUitl();
		}
		return instance;
	}
	
	
	public List<Activity> getListTemp() {
		return listTemp;
	}

	public void setListTemp(List<Activity> listTemp) {
		this.listTemp = listTemp;
	}

	public void addActivity(Activity activity){
		listTemp.add(activity);
	}
	
	public void remove(Activity activity){
		listTemp.remove(activity);
	}

	public void exit(Context context){
		// Null entries are skipped. System.exit(0) sits in finally, so the process ends even if
		// finishing an activity throws.
		try {
			for(int i=0;i<listTemp.size();i++){//遍历每个Activity
			    if (null != listTemp.get(i)){
			    	listTemp.get(i).finish();//关闭
			    }
			} 
		} catch (Exception e) {
			Log.d(ExitManageUitl.class.getName(), String.valueOf(e.getLocalizedMessage()));
		} finally {  
			//强制关闭进程
			System.exit(0);   
        }  
	}
}
