/*
 * Fetches the organization list from the server, narrowed by a search term when one is present.
 * The term is read from the shared Account params: "search_registerHospitalName" wins over
 * "search_text", and only the former is removed after reading. With neither term, the unfiltered
 * table query is used. A successful response is stored in dataTemp before messages 1 and
 * HANDLER_NET12. An exception sends HANDLER_NET11, and HANDLER_NET9 follows on every path after
 * the HANDLER_NET8 sent first.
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

public class RegisterHospitalRunnable extends RegionMTRunnable{

	public RegisterHospitalRunnable(Handler handler,Context context){
		super(handler,context);
	}
	
	public void run(){
		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		 String strHospitalName = Account.getInstance().getParams().get("search_registerHospitalName");
		 // Removing the key right after reading makes the hospital name apply to one run only; the
		 // next run with no new name falls back to search_text.
		 Account.getInstance().getParams().remove("search_registerHospitalName");
		 String text = Account.getInstance().getParams().get("search_text");
		 try {
			String url = null;
			// Empty strings count as absent. For example, name "" and text "abc" builds
			// queryByLimitOrgCode=abc, and both empty give the tableName URL.
			if(strHospitalName!=null&&!strHospitalName.equals("")){
				// Encoding in UTF-8 keeps spaces and non-ASCII characters in the term from
				// breaking the query string.
				url = CommonUtil.getInstance().getProperties("rcmAddress")+"/dictionary/dictionaryCtrl!orgDepartment.htm?dirdto.queryByLimitOrgCode="+URLEncoder.encode(strHospitalName,"utf-8");
			}else if(text!=null&&!text.equals("")){
				url = CommonUtil.getInstance().getProperties("rcmAddress")+"/dictionary/dictionaryCtrl!orgDepartment.htm?dirdto.queryByLimitOrgCode="+URLEncoder.encode(text,"utf-8");
			}else{
				url = CommonUtil.getInstance().getProperties("rcmAddress")+"/dictionary/dictionaryCtrl!orgDepartment.htm?dirdto.tableName=t_organzation";
			}
			String jsonData = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
			// When isNetSuccess returns false, this method assigns nothing and sends neither 1 nor
			// HANDLER_NET12; only the finally message follows.
			if(CommonHttpUtil.getInstance().isNetSuccess(jsonData, handler, context)){
				dataTemp = CommonHttpUtil.getInstance().getData(jsonData, "dirdto.superOrgDepartStaffListVo");
		    	handler.obtainMessage(1).sendToTarget();
		    	handler.obtainMessage(HANDLER_NET12).sendToTarget();
			}
		} catch (Exception e) {
			Log.d(getClass().getName(),String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}finally{
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}
	}
}
