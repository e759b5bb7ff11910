/*
 * Supplies department data either fresh from the server or from the local SQLite cache behind
 * MemoryCacheUtil, chosen by the memoryAction param. When memoryAction equals insert, the flag is
 * cleared, the server list goes into dataTemp and code 2 is posted. Otherwise the cached rows for
 * the selected hospital go into dataList and code 5 is posted. Both paths then post HANDLER_NET12.
 * No opening, closing or failure message is sent from this class.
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

/**
 * 获取缓存科室数据的runnable
 */
public class RegisterDepartMemoryCacheRunnable extends RegionMTRunnable{
	
	/**
	 * Built from the context in the constructor; run uses it both to open the database and to turn
	 * the cursor into a list.
	 */
	private MemoryCacheUtil memoryCacheUtil;

	public RegisterDepartMemoryCacheRunnable(Handler handler, Context context) {
		super(handler, context);
		memoryCacheUtil = new MemoryCacheUtil(context);
	}

	@Override
	public void run() {
		// A failure on either path is only logged, so the Handler receives no message for it. The
		// memoryAction check is a case-sensitive equals, so "Insert" takes the cache path.
		try{
			if(Account.getInstance().getParams().get("memoryAction") != null
					&& Account.getInstance().getParams().get("memoryAction").equals("insert")) {
				// The flag is removed before the request, so a forced refresh happens once even if
				// the request then fails. Later runs read the cache until insert is set again.
				Account.getInstance().getParams().remove("memoryAction");
				//强行更新缓存
				//1.从http请求中读取科室数据
				String url = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("rcmAddress")))
				.append("/dictionary/dictionaryCtrl!orgDepartment.htm?")
				.append("dirdto.tableName=t_department").toString();
				// The raw reply goes to getData without an isNetSuccess check.
				String jsonStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
				//2.解析科室数据
				dataTemp = CommonHttpUtil.getInstance().getData(jsonStr, "dirdto.superOrgDepartStaffListVo");
				//3.通知更新缓存数据
				handler.obtainMessage(2).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}else{
				//使用读取缓存
				//1.从缓存中提取数据
				SQLiteDatabase db = memoryCacheUtil.getReadableDatabase();
				// Reads the cached departments of the selected hospital code.
				Cursor record = db.rawQuery("select * from depart where orgCode = ?",
						new String[]{Account.getInstance().getParams().get("hospital_registerHospitalCode")});
				//2.把数据转换为列表
				dataList = memoryCacheUtil.converCursorToList(record);
				//3.通知读取完成
				handler.obtainMessage(5).sendToTarget();
				// The cache path fills dataList and posts code 5, while the network path fills
				// dataTemp and posts code 2; the code is what separates the two results.
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		}catch(Exception e){
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));			
		}
	}

}
