/*
 * Binds each indicator map in the given list to a check_inspect_listview_item row, showing its
 * name, result, unit and range.
 */
package com.fenrivan.regionmt.check;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivan.regionmt.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckInspectionAdapter extends BaseAdapter {

	Context context;
	List<Map<String,Object>> list;
	private LayoutInflater layoutInflater;

	
	/**
	 * Keeps a row's four TextViews in the view's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private static class ViewHolder {  
		TextView nameTextView;
		TextView resultTextView;  
		TextView rangeTextView;
		TextView unitTextView;
    }  
	
	public CheckInspectionAdapter(Context context,
			List<Map<String,Object>> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String,Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids, so the position is used as the id.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		  ViewHolder holder; 
		  // A new row is inflated only when the list has no recycled view to reuse.
		  if (convertView == null) {  
			  layoutInflater = LayoutInflater.from(context);
	          convertView = layoutInflater.inflate(R.layout.check_inspect_listview_item, null);
	          
	          holder = new ViewHolder();  
	          holder.nameTextView = (TextView) convertView.findViewById(R.id.itermNameShow);
	          holder.resultTextView = (TextView) convertView.findViewById(R.id.resultShow); 
	          holder.rangeTextView = (TextView) convertView.findViewById(R.id.rangeShow);
	          holder.unitTextView = (TextView) convertView.findViewById(R.id.unitShow);
	          convertView.setTag(holder);  
	      } else {  
	          holder = (ViewHolder) convertView.getTag();  
	      }
		  Map<String,Object> item = new HashMap<String,Object>();
		  item = this.getItem(position);
		  if(null != item){
			  // Each of testIndexResult, testIndexName, range and testIndexUint must be present,
			  // since toString on a missing key throws NullPointerException. The range key is the
			  // one added by CheckInspectionActivity.
			  String result = item.get("testIndexResult").toString();
			  holder.nameTextView.setText(item.get("testIndexName").toString());
			  holder.resultTextView.setText(result);
			  holder.rangeTextView.setText(item.get("range").toString());
			  holder.unitTextView.setText(item.get("testIndexUint").toString());
		  }
		  return convertView;  
	}
	
}
