/*
 * Renders each message map as a list row with a title, date, content and a read-state icon.
 * getView reuses rows through a ViewHolder stored as the view's tag, reads the row map via
 * getItem, and turns known title codes into display titles. getCount treats a null list as empty.
 * getItem reads straight from the list passed in, so the rows reflect that same list.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivan.regionmt.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterDataAdapter extends BaseAdapter {
    private Context context;// 运行上下文
    /**
     * The reference is kept as given, not copied, so the adapter shows this list's current
     * contents.
     */
    private List<Map<String, Object>> list; // 信息集合
    private android.view.LayoutInflater layoutInflater;

    public MessageCenterDataAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    // 为ListView的每一个列表项生成视图
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered. Its child views are cached in a
        // ViewHolder tag so recycled rows skip findViewById.
        if (convertView == null) {
            // 通过LayoutInflater将xml中定义的视图实例化到一个View中
            layoutInflater = LayoutInflater.from(context);
            holder = new ViewHolder();
            // Inflating with a null parent means layout params on the XML root are not applied to
            // the row.
            convertView = layoutInflater.inflate(R.layout.personalcenter_message_list_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.messageTitle);
            holder.msgDateView = (TextView) convertView.findViewById(R.id.messageDate);
            holder.msgContentView = (TextView) convertView.findViewById(R.id.messageContent);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.messageState);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> map = new HashMap<String, Object>();

        // 得到Map里面的数据
        map = this.getItem(position);

        String msgStatus;

        // Every key read below must be present and non-null in the map, since toString is called
        // on each value.
        if (map != null) {

            // 取得消息状态
            msgStatus = map.get("status").toString();

            String themeValue = map.get("themeValue").toString();

            // 若不是广播消息
            if (!"15".equals(themeValue)) {
                // 判断消息状态显示已读未读图片
                if (msgStatus != null && msgStatus.equals("0")) {
                    holder.statusImage.setBackgroundResource(R.drawable.personalcenter_message_unread);
                } else if (msgStatus != null && msgStatus.equals("1")) {
                    holder.statusImage.setBackgroundResource(R.drawable.personalcenter_message_read);
                }
            }

            // 获取消息日期
            holder.msgDateView.setText(map.get("date").toString());

            // 获取消息内容
            holder.msgContentView.setText(map.get("content").toString());

            String titleString = map.get("title").toString();

            // 根据类型判断消息主题
            if (titleString.equals("AppCancel")) {
                holder.titleView.setText("取消预约");
            } else if (titleString.equals("AppBook")) {
                holder.titleView.setText("预约挂号");
            } else if (titleString.equals("AppReplaceAdm")) {
                holder.titleView.setText("替诊通知");
            } else if (titleString.equals("AppStopAdm")) {
                holder.titleView.setText("停诊公告");
            } else if (titleString.equals("AppCheck")) {
                holder.titleView.setText("检查报告");
            } else if (titleString.equals("AppInspect")) {
                holder.titleView.setText("检验报告");
            } else
                holder.titleView.setText(map.get("title").toString());
        }

        return convertView;
    }

    public int getCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list. getCount bounds the
     * positions the ListView asks for.
     */
    public Map<String, Object> getItem(int position) {
        return list.get(position);
    }

    /**
     * The position doubles as the row id, so ids change when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        TextView titleView;
        TextView msgDateView;
        TextView msgContentView;
        ImageView statusImage;
    }

}
