/*
 * Searches doctors on the rcmAddress orgDepartStaff dictionary endpoint. It searches by a one-shot
 * doctor name, a global search word, or the selected hospital and department, in that order of
 * priority, and every URL carries dirdto.reqSrcFlag=WEB. This class checks the reply text itself
 * instead of calling isNetSuccess. "time out" maps to HANDLER_NET10 and "error" maps to
 * HANDLER_NET11. Anything else is parsed into dataTemp and announced with code 1 and
 * HANDLER_NET12.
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
 * 预约挂号医生的runnable
 */
public class RegisterDoctorRunnable extends RegionMTRunnable{

	public RegisterDoctorRunnable(Handler handler) {
		super(handler);
	}

	public RegisterDoctorRunnable(Handler handler, Context context) {
		super(handler);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		//发送开始消息
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		//获取查询医生单词
		String searchDoctorName = Account.getInstance().getParams()
				.get("search_registerDoctorName");
		// The doctor name is cleared as soon as it is read, so a name search runs once.
		// search_text remains and wins over the hospital and department fallback on later runs.
		Account.getInstance().getParams().remove("search_registerDoctorName");
		//获取查询挂号全局单词
		String searchText = Account.getInstance().getParams().get("search_text");
		try{
			String requestUrl = null;
			// Example: doctor name abc with search_text xyz searches abc; a null or empty name
			// with xyz searches xyz; with neither, queryOrgCode and queryDepart come from the
			// hospital and department params. Only the search words are UTF-8 URL-encoded.
			if(searchDoctorName != null && !searchDoctorName.equals("")){
				//获取预约挂号医生信息
				//1.从http请求中读取本地搜索医生信息
			    requestUrl = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("rcmAddress")))
			    .append("/dictionary/dictionaryCtrl!orgDepartStaff.htm?")
			    .append("dirdto.queryByLimitStaff=").append(URLEncoder.encode(searchDoctorName, "utf-8"))
			    .append("&dirdto.reqSrcFlag=WEB")
			    .toString();
			}else if(searchText != null && !searchText.equals("")){
				//获取预约挂号医生信息
				//1.从http请求中读取全局搜索医生信息
			    requestUrl = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("rcmAddress")))
			    .append("/dictionary/dictionaryCtrl!orgDepartStaff.htm?")
			    .append("dirdto.queryByLimitStaff=").append(URLEncoder.encode(searchText, "utf-8"))
			    .append("&dirdto.reqSrcFlag=WEB")
			    .toString();
			}else{
				//获取预约挂号医生信息
				//1.从http请求中读取科室医生信息
			    requestUrl = new StringBuilder(String.valueOf(CommonUtil.getInstance().getProperties("rcmAddress")))
			    .append("/dictionary/dictionaryCtrl!orgDepartStaff.htm?")
			    .append("dirdto.queryOrgCode=").append
			    (Account.getInstance().getParams().get("hospital_registerHospitalCode"))
			    .append("&dirdto.queryDepart=").append
			    (Account.getInstance().getParams().get("depart_registerDepartCode"))
			    .append("&dirdto.reqSrcFlag=WEB")
			    .toString();
			}
            // jsonStr is compared with equals, so a null reply throws NullPointerException, which
            // the catch reports as HANDLER_NET11.
            String jsonStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(requestUrl);
			//2.从json中分析请求结果
			if(jsonStr.equals("time out")){
				// Among these runnables, this is the only path that posts HANDLER_NET10.
				handler.obtainMessage(HANDLER_NET10).sendToTarget();
			}else if(jsonStr.equals("error")){
				handler.obtainMessage(HANDLER_NET11).sendToTarget();
			}else{
				// Any other text goes to getData unchecked. If getData throws, the catch reports
				// HANDLER_NET11 and code 1 is not sent.
				dataTemp = CommonHttpUtil.getInstance().getData(jsonStr, "dirdto.superOrgDepartStaffListVo");
				handler.obtainMessage(1).sendToTarget();
				handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		}catch(Exception e){
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			//发送结束消息
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}

}
