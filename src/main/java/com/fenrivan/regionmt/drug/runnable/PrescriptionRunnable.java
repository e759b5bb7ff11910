package com.fenrivan.regionmt.drug.runnable;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import org.json.JSONObject;

/**
 * 处方管理线程
 *
 */
public class PrescriptionRunnable extends RegionMTRunnable{
	/**
	 * Background task that fetches one page of the prescriptions for the account's ID card number.
	 */
	public PrescriptionRunnable(Handler handler,Context context) {
		super(handler,context);
	}

	@Override
	public void run() {
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		//取得用户参数
		String idCard = Account.getInstance().getIdCard();
		// Clears a leftover drug name from the shared params before the request.
		Account.getInstance().getParams().remove("drugName");
		//分页参数：行点击清空共享参数后没有 rows，此时按列表的每页 20 条
		String rows = Account.getInstance().getParams().get("rows") == null ? "20"
				: Account.getInstance().getParams().get("rows");
		//构造地址
		String url = "";
		try {
			// With no ID card on the account, a fixed default number is put in the URL.
			if(idCard!=null&&!idCard.equals("")){
				//使用用户身份证号
				url=CommonUtil.getInstance().getProperties(
						"mbsAddress")+"/dhccApi/prescription/getPrescription/"+idCard;
			}else{
			    //无身份证号时使用默认值
				url=CommonUtil.getInstance().getProperties(
						"mbsAddress")+"/dhccApi/prescription/getPrescription/110000000000000000";
			}
			// page and rows follow the path, as in the app's other paged calls.
			url += "/" + Account.getInstance().getParams().get("page") + "/" + rows;
			//JSON数据请求
			String jsonDataStr =  CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
			//请求是否成功
			if(CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr,handler,context)){
				dataTemp = new JSONObject(jsonDataStr);
				// dataTemp is set before message 1 so the handler sees the parsed result.
				handler.obtainMessage(1).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
			
		} catch (Exception e) {
			//日志
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			// Failures send message 11; message 9 still follows from finally.
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			//界面解锁
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}
}
