/*
 * Holds the rows shown by the question ListView in a list owned by the adapter. setDataChanged
 * either replaces that list or appends to it, and then notifies the ListView. getView fills each
 * row with a title and a description, using a ViewHolder kept in the row's tag so reused rows skip
 * the view lookups.
 */
package com.cylanex.sdk.ui.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylanex.sdk.core.util.ResHelper;
import com.cylanex.sdk.ui.data.model.QuestionList;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter {

    /**
     * Owned by the adapter; addAll copies the elements of each incoming list into it, so later
     * changes to the caller's list do not affect it.
     */
    private final List<QuestionList> currentList = new ArrayList<>();

    /**
     * The one-argument form always replaces the rows.
     */
    public void setDataChanged(List<QuestionList> list) {
        setDataChanged(list, true);
    }

    /**
     * When refresh is true the old rows are cleared first, otherwise new rows are appended. A null
     * list adds nothing, so refresh with null empties the list. The ListView is notified in every
     * case.
     */
    public void setDataChanged(List<QuestionList> list, boolean refresh) {
        if (refresh) {
            currentList.clear();
        }
        if (list != null) {
            currentList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return currentList.size();
    }

    @Override
    public QuestionList getItem(int position) {
        return currentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id; the items carry no separate stable id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        QuestionList item = currentList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // The layout is found by name through ResHelper and inflated without a parent.
            convertView = LayoutInflater.from(context).inflate(ResHelper.getLayout(context,
                    "yc_item_question_list"), null);
            viewHolder = new ViewHolder();
            // Storing the holder in the tag lets a reused row go straight to setting text.
            convertView.setTag(viewHolder);
            viewHolder.tvTitle = ResHelper.findViewById(convertView,
                    "xt_question_list_item_title");
            viewHolder.tvContent = ResHelper.findViewById(convertView,
                    "xt_question_list_item_content");
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvTitle.setText(item.getTitle());
        viewHolder.tvContent.setText(item.getDescription());
        return convertView;
    }

    public static class ViewHolder {
        public TextView tvTitle;
        public TextView tvContent;
    }
}
