/*
 * Turns the list of message maps into rows of the visit-task list. getView inflates the item
 * layout only when no recycled row is given, caching its three text views in a ViewHolder stored
 * as the view's tag, then fills date, content and a display title from the map at that position.
 * Each map must carry title, date and content keys, as the activity's getJsonToList produces.
 */
package com.fenrivan.regionmt.personalcenter;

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

public class RegisterTaskDataAdaper extends BaseAdapter
{	
	private List<Map<String, Object>> list;   
	private Context context;
	private LayoutInflater layoutInflater;
	
	public RegisterTaskDataAdaper(Context context, List<Map<String, Object>> list)   
    {  
           this.context = context;  
           this.list = list;  
    }
	
	private static class ViewHolder {  
		TextView titleView;
        TextView msgDateView;  
        TextView msgContentView;
    }  
		
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;  
		if (view == null) {
			// The inflater is first made when a row is first inflated, from the context given to
			// the constructor.
			layoutInflater = LayoutInflater.from(context); 
            holder = new ViewHolder();  
            view = layoutInflater.inflate(R.layout.personalcenter_register_task_item, null);
            
            holder.titleView = (TextView)view.findViewById(R.id.messageTitle);
            holder.msgDateView = (TextView)view.findViewById(R.id.messageDate);
            holder.msgContentView = (TextView)view.findViewById(R.id.messageContent);
            
            view.setTag(holder);  
        } else {  
            // Recycled rows carry the holder set when they were inflated, so no view lookups are
            // repeated.
            holder = (ViewHolder) view.getTag();  
        }
		Map<String, Object> data = new HashMap<String, Object>();
		data= getItem(position);
		
        holder.msgDateView.setText(data.get("date").toString());
        holder.msgContentView.setText(data.get("content").toString());
        String titleString = data.get("title").toString();
        // Known message-type codes are mapped to fixed labels; any other title is shown unchanged,
        // so "AppBook" gets the booking label while "Foo" shows "Foo".
        if(titleString.equals("AppCancel")){
        	holder.titleView.setText("取消预约");
        }else if(titleString.equals("AppBook")){
        	holder.titleView.setText("预约挂号");
        }else if(titleString.equals("AppReplaceAdm")){
        	holder.titleView.setText("替诊通知");
        }else if(titleString.equals("AppStopAdm")){
        	holder.titleView.setText("停诊公告");
        }else if(titleString.equals("AppCheck")){
        	 holder.titleView.setText("检查报告");
        }else if(titleString.equals("AppInspect")){
        	holder.titleView.setText("检验报告");
        }else{
        	holder.titleView.setText(data.get("title").toString());
        }
        
        return view;
	}
	
	@Override
	public int getCount() {  
        // A null list gives zero rows rather than an exception.
        return list != null ? list.size() : 0;  
    }  
	  
    @Override
    public Map<String, Object> getItem(int position) {  
        return list.get(position);  
    }  
	  
    @Override
    public long getItemId(int position) {  
        // The id is just the position, as no stable message id is used here.
        return position;  
    }
    
}
