package com.fenrivan.regionmt.register.runnable;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import org.json.JSONObject;

/**
 * 加入我的收藏的runnable
 */
public class RegisterCollectRunnable extends RegionMTRunnable{

	public RegisterCollectRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void run() {
		//发送开始消息
		handler.obtainMessage(8).sendToTarget();
		// Start and end messages bracket the request, and finally always sends the end message.
		try{
			//获取加入收藏的结果
			//1.从http请求中读取数据(以json格式返回)
			String requestUrl = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("mbsAddress")))
			.append("/dhccApi/collectionDoctor/saveCollectionDoctor").toString();
            
			//构建json参数
			String json = new StringBuilder("{\"idCard\":").append("\"").append(Account.getInstance().getIdCard()).append("\"")
			.append(",\"name\":").append("\"").append(Account.getInstance().getRealName()).append("\"")
			.append(",\"orgCode\":").append("\"").append(Account.getInstance().getCollectDoctor().get("orgCode")).append("\"")
			.append(",\"orgName\":").append("\"").append(Account.getInstance().getCollectDoctor().get("orgName")).append("\"")
			.append(",\"departNo\":").append("\"").append(Account.getInstance().getCollectDoctor().get("departNo")).append("\"")
			.append(",\"departName\":").append("\"").append(Account.getInstance().getCollectDoctor().get("departName")).append("\"")
			.append(",\"staffId\":").append("\"").append(Account.getInstance().getCollectDoctor().get("orgCode"))
			.append(Account.getInstance().getCollectDoctor().get("departNo"))
			.append(Account.getInstance().getCollectDoctor().get("staffNo")).append("\"")
			.append(",\"staffNo\":").append("\"").append(Account.getInstance().getCollectDoctor().get("staffNo")).append("\"")
			.append(",\"staffName\":").append("\"").append(Account.getInstance().getCollectDoctor().get("name")).append("\"")
			.append(",\"jobTitleCode\":").append("\"").append(Account.getInstance().getCollectDoctor().get("jobTitleCode")).append("\"")
			.append(",\"majorCode\":").append("\"").append(Account.getInstance().getCollectDoctor().get("majorCode")).append("\"")
			.append(",\"genderCode\":").append("\"").append(Account.getInstance().getCollectDoctor().get("genderCode")).append("\"")
			.append(",\"doctorEvaluate\":").append("\"").append(Account.getInstance().getCollectDoctor().get("doctorEValuate")).append("\"")
			.append(",\"advantage\":").append("\"").append(Account.getInstance().getCollectDoctor().get("advantage")).append("\"")
			.append("}").toString();
			// The body is built by string concatenation with no escaping, so a quote or backslash
			// in any field yields invalid JSON.
			String jsonStr = CommonHttpUtil.getInstance().getDataByJson(requestUrl, json);
			//2.从json中分析请求结果
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonStr,handler,context)) {
				// The whole response object is kept in dataTemp before message 2 tells the handler
				// to read it.
				dataTemp = new JSONObject(jsonStr);
				handler.obtainMessage(2).sendToTarget();
				handler.obtainMessage(12).sendToTarget();
			}
		}catch(Exception e){
			// Failures from building the body, from the request or from parsing all become message
			// 11.
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(11).sendToTarget();
		}finally{
			//发送结束消息
			handler.obtainMessage(9).sendToTarget();
		}
	}

}
