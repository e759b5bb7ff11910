/*
 * Parses a JSON object text whose drugStore array holds store entries into DrugStore objects with
 * store name, drug name, price, address and distance. It returns null for null or empty input, or
 * when the outer object fails to parse. If a later JSON error stops the loop, it returns the list
 * filled up to that entry.
 */
package com.fenrivan.regionmt.drugstore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugStoreJsonUtil {
	public static List<DrugStore> fillDrugStores(String val,String value) {
		System.out.print(val);
		List<DrugStore> drugStoresJsonList = null;
		if(val!=null&&!val.equals("")){
			try {
				JSONObject jObj=new JSONObject(val);
				drugStoresJsonList=new ArrayList<DrugStore>();
				JSONArray myjsonArray = jObj.getJSONArray("drugStore");
				for (int i = 0; i < myjsonArray.length(); i++) {  
					JSONObject one = myjsonArray.getJSONObject(i);
				              //筛选相关资料  
					if (!value.equals("")) {  
			            DrugStore myStore = new DrugStore();
			            myStore.setStoreName(one.getString("storeName"));
			            myStore.setDrugName(one.getString("drugName"));
			            myStore.setPrice(one.getString("price"));
			            myStore.setAddress(one.getString("address"));
			            myStore.setDistance(one.getString("distance"));
			            drugStoresJsonList.add(myStore);  
					}
			    } 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return drugStoresJsonList;
	}
}
