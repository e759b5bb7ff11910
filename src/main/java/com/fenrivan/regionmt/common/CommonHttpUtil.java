/*
 * Blocking HTTP POST helpers, plus checks that turn their results into Handler messages and JSON
 * records. Each request returns the response body as a string, or the sentinel "time out" or
 * "error". isNetSuccess first confirms connectivity and then tests for exactly those sentinels;
 * getData or getDataByPageModel then pull the first object out of a JSON array in the body.
 * Requests block the calling thread for up to the configured timeouts. The class holds no fields,
 * so its shared instance carries no state.
 */
package com.fenrivan.regionmt.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommonHttpUtil {
	// 单态模式，为了生成一个对象
	private static CommonHttpUtil httpUtil = null;

	private CommonHttpUtil() {
	}

	/**
	 * Created lazily on first call, without synchronization; with no fields, a duplicate instance
	 * would behave the same.
	 */
	public static CommonHttpUtil getInstance() {
		if (httpUtil == null) {
			httpUtil = new CommonHttpUtil();
		}
		return httpUtil;
	}

	/**
	 * @param requstUrl
	 *            接口的路径
	 * @return
	 */
	public String getJsonDataByHttpPost(String requstUrl) {
		// Sends a POST with no body and returns the whole response text decoded as UTF-8.
		StringBuilder stringBuilder = new StringBuilder();
		try {
			HttpPost request = new HttpPost(requstUrl);
			request.addHeader("Content-Type", "application/json; charset=utf-8");
			// Each call makes a fresh client with 20,000 ms limits for connecting and for each
			// read.
			HttpClient httpClient = new DefaultHttpClient();
			// 请求超时
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			// 读取超时
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 20000);
			HttpResponse httpResponse = httpClient.execute(request);
			// Any status other than 200 yields "time out", not only timeouts; a connect or read
			// timeout throws instead and ends in the catch as "error".
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				stringBuilder.append(EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8"));
			} else {
				// 超时处理
				stringBuilder.append("time out");
			}
		} catch (Exception e) {
			// 其他请求失败
			stringBuilder.append("error");
		}
		return stringBuilder.toString();
	}

	/**
	 * @param requstUrl
	 *            请求路径
	 * @param json
	 *            请求的json数据
	 * @return
	 */
	public String getDataByJson(String requstUrl, String json) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(requstUrl);
			// The JSON text is sent as the UTF-8 request body; status and failure handling match
			// getJsonDataByHttpPost.
			StringEntity se = new StringEntity(json, HTTP.UTF_8);
			se.setContentType("application/json");
			se.setContentEncoding("UTF-8");
			httpPost.setEntity(se);
			// 请求超时
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			// 读取超时
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 20000);
			HttpResponse res = httpClient.execute(httpPost);
			if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				stringBuilder.append(EntityUtils
						.toString(res.getEntity(), "UTF-8"));
			} else {
				// 超时处理
				stringBuilder.append("time out");
			}
		} catch (Exception e) {
			stringBuilder.append("error");
		}
		return stringBuilder.toString();
	}
	
	/**
	 * 判断网络是否连接
	 * @param context
	 * @return
	 */
	public boolean isConnection(Context context){
		boolean flag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// The device counts as connected when either the mobile or the Wi-Fi network reports
		// connected; a missing NetworkInfo counts as disconnected, and a failure shows a Toast.
		if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())) {  
            Toast.makeText(context, "请先确保网络已连接", Toast.LENGTH_SHORT).show();  
        }else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 验证网络
	 * @param jsonDataStr json返回的数据
	 * @param handler handler
	 * @param context 上下文
	 * @return
	 */
	public boolean isNetSuccess(String jsonDataStr, Handler handler, Context context){
		boolean flag = false;
		// Connectivity is checked first, so an offline device returns false even for valid data;
		// once connected, jsonDataStr must be non-null. Each failure sends its own message and
		// then HANDLER_NET12, in that order.
		if (!CommonHttpUtil.getInstance().isConnection(context)) {
			handler.obtainMessage(RegionMTRunnable.HANDLER_NET13).sendToTarget();
			handler.obtainMessage(RegionMTRunnable.HANDLER_NET12).sendToTarget();
		}else if(jsonDataStr.equals("time out")) {
			handler.obtainMessage(RegionMTRunnable.HANDLER_NET10).sendToTarget();
			handler.obtainMessage(RegionMTRunnable.HANDLER_NET12).sendToTarget();
		} else if (jsonDataStr.equals("error")) {
			handler.obtainMessage(RegionMTRunnable.HANDLER_NET11).sendToTarget();
			handler.obtainMessage(RegionMTRunnable.HANDLER_NET12).sendToTarget();
		}else {
			flag = true;
		} 
		return flag;
	}
	
	/**
	 * 获取数据第一条
	 * @param jsonDataStr json返回的数据
	 * @param field 字段名
	 * @return
	 */
	public JSONObject getData(String jsonDataStr,String field){
		JSONObject resultObject = null;
		try { 
			JSONObject jsonObject = new JSONObject(jsonDataStr);
			Object object = jsonObject.get(field);
			// The field's value is re-parsed from its string form as an array, and its first
			// element is returned: {"rows":[{"id":1},{"id":2}]} with field "rows" gives {"id":1}.
			// A missing field, a non-array value or an empty array is logged and yields null.
			resultObject = new JSONArray(object.toString()).getJSONObject(0);
		} catch (Exception e) {  
			Log.d(getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			return resultObject;
		}
		return resultObject;
	}
	
	/**
	 * 获取分页数据
	 * @param jsonDataStr json返回的数据
	 * @return
	 */
	public JSONObject getDataByPageModel(String jsonDataStr){
		JSONObject resultObject = null;
		try { 
			// "dto.pageModel" is one literal key containing a dot, not a nested path:
			// {"dto.pageModel":{"pageData":[{...}]}} yields the first pageData object, and any
			// failure yields null.
			Object object = new JSONObject(jsonDataStr).getJSONObject("dto.pageModel").get("pageData"); 
			resultObject = new JSONArray(object.toString()).getJSONObject(0);
		} catch (Exception e) {  
			Log.d(getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			return resultObject;
		}
		return resultObject;
	}
}
