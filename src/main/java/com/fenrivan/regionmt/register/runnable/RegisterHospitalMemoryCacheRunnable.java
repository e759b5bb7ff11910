/*
 * Loads hospital dictionary data either from the server or from a local SQLite table, depending on
 * a one-shot "memoryAction" flag in the shared Account params. When the flag reads "insert", it is
 * removed and the organization list is fetched over HTTP into dataTemp, followed by message 1.
 * Otherwise every row of the hospital table is read into dataList, followed by message 4. Both
 * paths then post HANDLER_NET12, and any exception is only logged, so no failure message reaches
 * the handler.
 */
package com.fenrivan.regionmt.register.runnable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.MemoryCacheUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

public class RegisterHospitalMemoryCacheRunnable extends RegionMTRunnable{
private MemoryCacheUtil memoryCacheUtil;
	
	public RegisterHospitalMemoryCacheRunnable(Handler handler,Context context){
		super(handler,context);
		// The helper is built from the same context passed to the superclass and supplies the
		// database read in the else branch.
		this.memoryCacheUtil = new MemoryCacheUtil(context);
	}
	
	public void run(){
		try {
			// Only the exact string "insert" selects the network path; a missing key or any other
			// value reads the local table instead.
			if(Account.getInstance().getParams().get("memoryAction")!=null && Account.getInstance().getParams().get("memoryAction").equals("insert")){
				//清楚缓存标记
				Account.getInstance().getParams().remove("memoryAction");
				String url = CommonUtil.getInstance().getProperties("rcmAddress")+"/dictionary/dictionaryCtrl!orgDepartment.htm?dirdto.tableName=t_organzation";
				String jsonData = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
				dataTemp = CommonHttpUtil.getInstance().getData(jsonData, "dirdto.superOrgDepartStaffListVo");
				handler.obtainMessage(1).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
				
			}else{
			 	SQLiteDatabase db = memoryCacheUtil.getReadableDatabase();
				Cursor cursor = db.rawQuery("select * from hospital", null);
				// dataList is filled before message 4 is posted, so it is already set when that
				// message is handled.
				dataList = memoryCacheUtil.converCursorToList(cursor);
				handler.obtainMessage(4).sendToTarget();
		    	handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
			
		} catch (Exception e) {
			Log.d(getClass().getName(),String.valueOf(e.getLocalizedMessage()));
		}

	}
}
