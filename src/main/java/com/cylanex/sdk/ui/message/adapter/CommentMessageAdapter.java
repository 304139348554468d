/*
 * Backs a ListView of comment messages. setDataChanged fills an adapter-owned list, and getView
 * binds each entry's text, time, optional reply, read state and reply status into a row layout.
 * Read state shows only through text color, while reply status has its own label. Each inflated
 * row keeps a ViewHolder in its tag, so the name-based lookups are not repeated on recycled rows.
 */
package com.cylanex.sdk.ui.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylanex.sdk.core.util.ResHelper;
import com.cylanex.sdk.ui.data.model.CommentMessageList;

import java.util.ArrayList;
import java.util.List;

public class CommentMessageAdapter extends BaseAdapter {

    public static class ViewHolder {

        public TextView time, message, replyMessage, status;
    }

    private final List<CommentMessageList> currentList = new ArrayList<>();

    /**
     * The one-argument form always clears the list before adding the new rows.
     */
    public void setDataChanged(List<CommentMessageList> list) {
        setDataChanged(list, true);
    }

    /**
     * Passing false appends instead. For example, 10 current rows plus a 10-item page gives a
     * count of 20. A null list throws at addAll.
     */
    public void setDataChanged(List<CommentMessageList> list, boolean isClearList) {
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
    public CommentMessageList getItem(int position) {
        return currentList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it changes whenever the rows change.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Context context = parent.getContext();
        CommentMessageList item = getItem(position);

        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ResHelper.getLayout(context, "yc_item_comment_message"), null);
            holder = new ViewHolder();
            holder.message = ResHelper.findViewById(view, "xt_feedback_tv_message");
            holder.replyMessage = ResHelper.findViewById(view, "xt_feedback_tv_reply_message");
            holder.status = ResHelper.findViewById(view, "xt_feedback_tv_status");
            holder.time = ResHelper.findViewById(view, "xt_feedback_tv_time");

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.message.setText(item.getMessage());
        // The time is shown exactly as given, without the prefix the other adapters add.
        holder.time.setText(item.getCreateTime());
        // A recycled row may still hold another item's reply. Hiding the view when the reply is
        // null or empty keeps that stale text out of sight.
        if (!TextUtils.isEmpty(item.getReplyMessage())) {
            holder.replyMessage.setText(item.getReplyMessage());
            holder.replyMessage.setVisibility(View.VISIBLE);
        } else {
            holder.replyMessage.setVisibility(View.GONE);
        }
        // Both text views are recolored on every bind, even when the reply view is hidden, so a
        // recycled row never keeps the previous row's color.
        if (item.getIsRead() == 1) {
            holder.message.setTextColor(Color.parseColor("#8a8a8a"));
            holder.replyMessage.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            holder.message.setTextColor(Color.parseColor("#f9f9f9"));
            holder.replyMessage.setTextColor(Color.parseColor("#f9f9f9"));
        }
        // Only a status of 1 counts as replied. Any other value shows the unreplied label in the
        // highlight color.
        if (item.getStatus() == 1) {
            holder.status.setText("已回复");
            holder.status.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            holder.status.setText("未回复");
            holder.status.setTextColor(Color.parseColor("#0FC8C8"));
        }

        return view;

    }
}
