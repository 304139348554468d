/*
 * Backs a list of service question categories, where each row shows a name and an icon.
 * setDataChanged always replaces the whole list, and getView reuses rows through a ViewHolder kept
 * in each row's tag. The icon is bound through ImageManagerImpl each time a row is shown.
 */
package com.cylanex.sdk.ui.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.sdk.core.image.ImageManagerImpl;
import com.cylanex.sdk.core.util.ResHelper;
import com.cylanex.sdk.ui.data.model.ServiceQuestion;

import java.util.ArrayList;
import java.util.List;

public class ServiceQuestionAdapter extends BaseAdapter {

    private final List<ServiceQuestion> currentList = new ArrayList<>();

    /**
     * The list must not be null, because addAll is called on it directly; the old rows are always
     * cleared first.
     */
    public void setDataChanged(List<ServiceQuestion> list) {
        currentList.clear();
        currentList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return currentList.size();
    }

    @Override
    public ServiceQuestion getItem(int position) {
        return currentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Context context = parent.getContext();
        ViewHolder holder;
        ServiceQuestion item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResHelper.getLayout(context, "yc_item_service_question"), null);
            holder = new ViewHolder();
            holder.ivIcon = ResHelper.findViewById(convertView, "xt_question_item_icon");
            holder.tvName = ResHelper.findViewById(convertView, "xt_question_item_name");
            // The tag keeps the holder, so a reused row goes straight to binding.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(item.getName());
        // The icon is bound on every call, so a reused row shows the current item's icon and not
        // the previous one.
        ImageManagerImpl.with().bind(holder.ivIcon, item.getIcon());
        return convertView;
    }

    public static class ViewHolder {
        public ImageView ivIcon;
        public TextView tvName;
    }
}
