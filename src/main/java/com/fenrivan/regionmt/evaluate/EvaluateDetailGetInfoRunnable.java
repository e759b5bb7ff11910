/*
 * Fetches the saved rating for one doctor. The URL path identifies it by the patient's ID card and
 * by the orgCode, departNo and staffNo params set when a row is tapped in EvaluateActivity. On
 * success, the parsed response is kept in dataTemp and message 1 is sent. Failures send
 * HANDLER_NET11, and HANDLER_NET9 follows in every case.
 */
package com.fenrivan.regionmt.evaluate;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import org.json.JSONObject;

/**
 * 通过病人身份证，医院编码，科室编号和员工号查询评价列表中的数据 
 */
public class EvaluateDetailGetInfoRunnable extends RegionMTRunnable{
	public EvaluateDetailGetInfoRunnable(Handler handler,
			Context context) {
		super(handler, context);
	}
	
	@Override
	public void run() {
		//显示正在加载进度框
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		// The path segments run ID card, orgCode, departNo, staffNo. A missing param is
		// concatenated as the text "null".
		try {
			//拼接请求路径
			String url = CommonUtil.getInstance().getProperties("mbsAddress")+"/dhccApi/satisfactionEvaluation/getOnedata/"+Account.getInstance().getIdCard()+"/"+Account.getInstance().getParams().get("orgCode")+"/"+Account.getInstance().getParams().get("departNo")+"/"+Account.getInstance().getParams().get("staffNo");
			//获取返回json数据
			String jsonDataStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
			//判断返回的json数据是否为空
			if(CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler, context)){
				//将数据放入dataTemp中
				dataTemp = new JSONObject(jsonDataStr);
				//请求数据成功，显示完成提示
				handler.obtainMessage(1).sendToTarget();
			}
		} catch (Exception e) {
			Log.d(getClass().getName(),String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
		//隐藏正在加载进度框
		handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}
}
