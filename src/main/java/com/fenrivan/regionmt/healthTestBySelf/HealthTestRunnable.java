/*
 * Fetches one page of self-test records on a background thread for HealthTestActivity. run reads
 * type, time range, pageNo and pageSize from the shared Account params and posts a path URL. It
 * parses the reply into the inherited dataTemp field and sends message 1, which the activity's
 * handler turns into appended rows. HANDLER_NET8 is sent first and HANDLER_NET9 last from finally,
 * so those two messages bracket every outcome.
 */
package com.fenrivan.regionmt.healthTestBySelf;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.personalcenter.Account;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 健康自测列表线程
 * 
 */
public class HealthTestRunnable extends RegionMTRunnable {

    /**
     * 构造函数
     * 
     * @param handler
     *            消息处理类
     * @param context
     *            上下文环境
     */
    public HealthTestRunnable(Handler handler, Context context) {
	super(handler, context);
    }

    /**
     * 线程运行函数
     */
    @Override
    public void run() {
	handler.obtainMessage(HANDLER_NET8).sendToTarget();
	try {
	    // An empty date becomes "all"; a date is encoded into the URL only, so every page load
	    // sends the date the user picked.
	    if (Account.getInstance().getParams().get("startTime") == null
		    || Account.getInstance().getParams().get("startTime").equals("")) {
		// The all written here stays in the shared params until the next search click stores fresh
		// button text.
		Account.getInstance().getParams().put("startTime", "all");
	    }
	    if (Account.getInstance().getParams().get("endTime") == null
		    || Account.getInstance().getParams().get("endTime").equals("")) {
		Account.getInstance().getParams().put("endTime", "all");
	    }
	    // With empty times on page 2, the path ends in /all/all/2/15. Type, pageNo and pageSize go
	    // in unencoded; only the two times pass through URLEncoder.
	    String url = CommonUtil.getInstance().getProperties("mbsAddress") + "/dhccApi/healthTest/getHealthListByByPagerModel/"
		    + Account.getInstance().getIdCard() + "/" + Account.getInstance().getParams().get("type") + "/"
		    + URLEncoder.encode(Account.getInstance().getParams().get("startTime")) + "/"
		    + URLEncoder.encode(Account.getInstance().getParams().get("endTime")) + "/"
		    + Account.getInstance().getParams().get("pageNo") +"/" + Account.getInstance().getParams().get("pageSize");
	    String jsonDataStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
	    // The helper's string replies time out and error are checked before parsing, so neither
	    // one reaches the JSON parser.
	    if (jsonDataStr.equals("time out")) { // 超时
		handler.obtainMessage(HANDLER_NET10).sendToTarget();
	    } else if (jsonDataStr.equals("error")) { // 出现错误
		handler.obtainMessage(HANDLER_NET11).sendToTarget();
	    } else {
		// Every substring null becomes '', so a JSON null field is parsed as an empty string
		// rather than a JSON null.
		jsonDataStr = jsonDataStr.replace("null", "''");
		dataTemp = new JSONObject(jsonDataStr);
		handler.obtainMessage(1).sendToTarget();
	    }
	} catch (Exception e) {
	    // A parse failure or any other exception is logged under the list activity's tag and
	    // reported as HANDLER_NET11. The handler never gets message 1, and dataTemp is left as it
	    // was.
	    Log.d(HealthTestActivity.class.getName(), String.valueOf(e.getLocalizedMessage()));
	    handler.obtainMessage(HANDLER_NET11).sendToTarget();
	} finally {
	    handler.obtainMessage(HANDLER_NET9).sendToTarget();
	}
    }
}
