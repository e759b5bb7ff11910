/*
 * Looks up departments on the rcmAddress dictionary endpoint in one of three modes chosen from the
 * shared params: a one-shot department search word, a global search word, or the selected hospital
 * code. The three URLs differ only in their query parameter. The dirdto.superOrgDepartStaffListVo
 * part of the reply becomes dataTemp and is announced with code 2 and HANDLER_NET12. This happens
 * between HANDLER_NET8 and HANDLER_NET9.
 */
package com.fenrivan.regionmt.register.runnable;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import java.net.URLEncoder;

/**
 * 预约挂号科室的runnable
 */
public class RegisterDepartRunnable extends RegionMTRunnable{

	public RegisterDepartRunnable(Handler handler) {
		super(handler);
	}

	public RegisterDepartRunnable(Handler handler, Context context) {
		super(handler, context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		//发送开始消息
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		//获取查询科室单词
		String searchDepartName = Account.getInstance().getParams()
		                .get("search_registerDepartName");
		// The department word is removed as soon as it is read, so it applies to this run only.
		// search_text stays in params and keeps steering later runs while it is set.
		Account.getInstance().getParams().remove("search_registerDepartName");
		//获取查询挂号科室全局单词
		String searchText = Account.getInstance().getParams().get("search_text");
		
		try{
			String requestUrl = null;
			// Priority example: department word abc with search_text xyz searches abc; an empty
			// department word with xyz searches xyz; both null or empty fall back to queryOrgCode.
			// Search words are UTF-8 URL-encoded, and the hospital code is appended as stored.
			if(searchDepartName != null && !searchDepartName.equals("")){
				//获取预约挂号科室信息
				//1.从http请求中读取全局搜索科室信息
			    requestUrl = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("rcmAddress")))
			    .append("/dictionary/dictionaryCtrl!orgDepartment.htm?")
			    .append("dirdto.queryByLimitDepart=").append(URLEncoder.encode(searchDepartName, "utf-8"))
			    .toString();
			}else if(searchText != null && !searchText.equals("")){
				//获取预约挂号科室信息
				//1.从http请求中读取全局搜索科室信息
			    requestUrl = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("rcmAddress")))
			    .append("/dictionary/dictionaryCtrl!orgDepartment.htm?")
			    .append("dirdto.queryByLimitDepart=").append(URLEncoder.encode(searchText, "utf-8"))
			    .toString();
			}else{
				//获取预约挂科室信息
				//1.从http请求中读取科室信息
				requestUrl = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("rcmAddress")))
				    .append("/dictionary/dictionaryCtrl!orgDepartment.htm?")
				    .append("dirdto.queryOrgCode=").append
				    (Account.getInstance().getParams().get("hospital_registerHospitalCode"))
				    .toString();
			}
            String jsonStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(requestUrl);
			//2.从json中分析请求结果
			if (CommonHttpUtil.getInstance().isNetSuccess(jsonStr,handler,context)) {
				// The same key, dirdto.superOrgDepartStaffListVo, is read here, in
				// RegisterDoctorRunnable and in the refresh path of
				// RegisterDepartMemoryCacheRunnable.
				dataTemp = CommonHttpUtil.getInstance().getData(jsonStr, "dirdto.superOrgDepartStaffListVo");
				handler.obtainMessage(2).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		}catch(Exception e){
			// An UnsupportedEncodingException from URLEncoder.encode also lands here and is
			// reported as HANDLER_NET11.
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			//发送结束消息
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}

}
