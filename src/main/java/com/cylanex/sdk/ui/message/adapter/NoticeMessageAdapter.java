/*
 * Backs the notice list shown by NoticeMessageListFragment. setDataChanged either replaces or
 * extends an adapter-owned list, and getView binds each notice's shortened title, description,
 * publish time and read label into a row layout. Each inflated row keeps a ViewHolder in its tag,
 * so the name-based lookups run once per inflated row and recycled rows reuse them.
 */
package com.cylanex.sdk.ui.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylanex.sdk.core.util.ResHelper;
import com.cylanex.sdk.ui.data.model.NoticeMessageList;

import java.util.ArrayList;
import java.util.List;

public class NoticeMessageAdapter extends BaseAdapter {

    public static class ViewHolder {

        public TextView title, desc, time, status;}

    /**
     * Rows in display order. The fragment appends to this list only for load-more pages.
     */
    private final List<NoticeMessageList> currentList = new ArrayList<>();

    public void setDataChanged(List<NoticeMessageList> list) {
        setDataChanged(list, true);
    }

    /**
     * With isClearList false, the new page is added after the existing rows. For example, 20 rows
     * plus a 10-item page gives 30. A null list throws at addAll.
     */
    public void setDataChanged(List<NoticeMessageList> list, boolean isClearList) {
        if (isClearList) {
            currentList.clear();
        }
        currentList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return currentList.size();
    }

    @Override
    public NoticeMessageList getItem(int position) {
        // The position must be between 0 and getCount() - 1, or get throws.
        return currentList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Context context = parent.getContext();
        NoticeMessageList item = getItem(position);

        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ResHelper.getLayout(context, "yc_item_notice_message"), null);
            holder = new ViewHolder();
            holder.title = ResHelper.findViewById(view, "xt_notice_tv_title");
            holder.desc = ResHelper.findViewById(view, "xt_notice_tv_desc");
            holder.time = ResHelper.findViewById(view, "xt_notice_tv_time");
            holder.status = ResHelper.findViewById(view, "xt_notice_tv_status");

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // More than 11 characters are cut to the first 11 plus "...". For example, a 12-character
        // title becomes 14 characters. A null title throws at length().
        String titleString = item.getTitle();
        if (titleString.length() > 11) titleString = titleString.substring(0, 11) + "...";
        holder.title.setText(titleString);
        holder.desc.setText(item.getDescription());
        holder.time.setText(String.format("发布于%s", item.getCreateTime()));

        // Only isRead equal to 1 shows the read label. Any other value is treated as unread.
        if (item.getIsRead() == 1) {
            holder.status.setText("已读");
            holder.status.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            holder.status.setText("未读");
            holder.status.setTextColor(Color.parseColor("#0FC8C8"));
        }

        return view;

    }

}
