/*
 * Fetches self-test readings for the graph on a background thread and passes the parsed reply to
 * the handler. run reads the type and time range from the shared Account params and builds a path
 * URL. It posts that URL, stores the parsed JSON in the inherited dataTemp field and then sends
 * message 1. HANDLER_NET8 is sent first and HANDLER_NET9 last from finally, so those two messages
 * bracket every outcome.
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
 * 健康自测图形展示线程
 * 
 */
public class HealthGraphRunnable extends RegionMTRunnable {

    /**
     * 构造函数
     * 
     * @param handler
     *            消息处理类
     * @param context
     *            上下文环境
     */
    public HealthGraphRunnable(Handler handler, Context context) {
	super(handler, context);
    }

    /**
     * 线程运行函数
     */
    @Override
    public void run() {
	handler.obtainMessage(HANDLER_NET8).sendToTarget();
	try {
	    // An empty date becomes "all"; a date is encoded into the URL only, so the params keep the
	    // date the user picked.
	    if (Account.getInstance().getParams().get("startTime") == null
		    || Account.getInstance().getParams().get("startTime").equals("")) {
		Account.getInstance().getParams().put("startTime", "all");
	    }
	    if (Account.getInstance().getParams().get("endTime") == null
		    || Account.getInstance().getParams().get("endTime").equals("")) {
		Account.getInstance().getParams().put("endTime", "all");
	    }
	    // Path segments are id card, type, start and end. A picked time in the yyyy-MM-dd HH:mm:ss
	    // form is sent as yyyy-MM-dd+HH%3Amm%3Ass, because URLEncoder turns the space into + and
	    // the colon into %3A. Empty times give /all/all.
	    String url = CommonUtil.getInstance().getProperties("mbsAddress") + "/dhccApi/healthTest/getDataByDate/"
		    + Account.getInstance().getIdCard() + "/" + Account.getInstance().getParams().get("type") + "/"
		    + URLEncoder.encode(Account.getInstance().getParams().get("startTime")) + "/"
		    + URLEncoder.encode(Account.getInstance().getParams().get("endTime"));
	    String jsonDataStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
	    if (jsonDataStr.equals("time out")) { // 超时
		handler.obtainMessage(HANDLER_NET10).sendToTarget();
	    } else if (jsonDataStr.equals("error")) { // 出现错误
		handler.obtainMessage(HANDLER_NET11).sendToTarget();
	    } else {
		// Every substring null becomes '', so a JSON null such as "v":null is parsed as an empty
		// string.
		jsonDataStr = jsonDataStr.replace("null", "''");
		dataTemp = new JSONObject(jsonDataStr);
		handler.obtainMessage(1).sendToTarget();
	    }
	} catch (Exception e) {
	    // A malformed reply makes the JSONObject constructor throw; it is logged and reported as
	    // HANDLER_NET11, like an error reply, and dataTemp keeps its previous value.
	    Log.d(HealthGraphActivity.class.getName(), String.valueOf(e.getLocalizedMessage()));
	    handler.obtainMessage(HANDLER_NET11).sendToTarget();
	} finally {
	    handler.obtainMessage(HANDLER_NET9).sendToTarget();
	}
    }
}
