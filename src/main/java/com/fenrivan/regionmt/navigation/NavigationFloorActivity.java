/*
 * Shows a fixed list of floor names and opens the floor detail screen when any row is tapped.
 * onCreate builds the titled layout through the inherited build call, then initListView parses a
 * constant JSON array into dataList, attaches FloorAdapter and sets the row click listener. The
 * adapter reads the shared dataList field, so that field is assigned before the adapter is set.
 * Any exception during setup is only logged, and if parsing fails the list is left with no
 * adapter.
 */
package com.fenrivan.regionmt.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.TemporaryData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 楼层列表界面
 * 
 */
public class NavigationFloorActivity extends CommonActivity{
	/**
	 * Rows parsed from the constant floor data; the adapter reads each map's "floor_name" key.
	 */
	private List<Map<String, Object>> dataList;

	// 创建Activity时，调用此方法
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 创建标题
		build(this, R.layout.navigation_floor_activity, "就诊导航", null, null);
		// 初始化表格
		initListView();
	}

	private void initListView() {
		try {
			// 获取表格布局框
			ListView listView = (ListView) findViewById(R.id.floorListView);
			// 设置固定的楼层数据
			dataList = CommonUtil
					.getInstance()
					.jSONArrayToList(new JSONArray(TemporaryData.JsonData.FLOOR_NAME));
			// 为表格设置适配器
			listView.setAdapter(new FloorAdapter());
			// 为表格设置点击事件监听器
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// 点击表格中的一项时，转换到楼层信息界面
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped position is not put on the intent, so every row opens the same
					// detail screen.
					Intent intent = new Intent(NavigationFloorActivity.this,
							NavigationFloorDetailActivity.class);
					// 打开一个新Activity
					startActivity(intent);
				}
			});

		} catch (Exception e) {
			// getLocalizedMessage can be null, and Log.d rejects a null message, so it goes as text.
			Log.d(this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
		}
	}
	
	// 楼层列表适配器
		class FloorAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				// dataList is assigned before this adapter is attached, so it is not null when the
				// list asks for its count.
				return dataList.size();
			}

			@Override
			public Object getItem(int position) {
				return dataList.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The row index doubles as the item id.
				return position;
			}

			/**
			 * A fresh row is inflated on each call and given the row's "floor_name" text; a map
			 * without that key would throw on toString.
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// 获取布局文件，并转换成view
				View v = LayoutInflater.from(NavigationFloorActivity.this).inflate(
						R.layout.navigation_floor_list_item, null);
				// 根据布局ID获取其中的文本控件
				TextView floor_name = (TextView) v.findViewById(R.id.floor_name);
				// 把文本控件的内容设置为ListView中的数据项
				floor_name.setText(dataList.get(position).get("floor_name")
						.toString());

				return v;
			}
		}
	

}
