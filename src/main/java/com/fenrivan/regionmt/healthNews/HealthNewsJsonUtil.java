/*
 * Turns one response body into Notice objects in array order. Malformed JSON, or an item without
 * date, title or subview, throws JSONException instead of skipping that item.
 */
package com.fenrivan.regionmt.healthNews;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯JSON解析
 */
public class HealthNewsJsonUtil {

	/**
	 * 解析 {"result":"true","information":[{"date","title","subview","content"}]}；
	 * result 不为 "true" 时返回空列表，content 可省略
	 */
	public static List<Notice> noticeListFromJson(String json) throws JSONException {
		List<Notice> notices = new ArrayList<Notice>();
		JSONObject jsonObject = new JSONObject(json);
		// optString gives "" for a missing result, so a missing key also yields an empty list.
		if (!"true".equals(jsonObject.optString("result"))) {
			return notices;
		}
		JSONArray information = jsonObject.getJSONArray("information");
		for (int i = 0; i < information.length(); i++) {
			JSONObject item = information.getJSONObject(i);
			// content falls back to subview when absent.
			notices.add(new Notice(item.getString("date"), item.getString("title"),
					item.getString("subview"), item.optString("content", item.getString("subview"))));
		}
		return notices;
	}
}
