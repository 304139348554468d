/*
 * Backs a list of records, each shown as four text fields: type category, amount, type name and
 * creation time. setDataChanged either replaces or extends the held rows and triggers a redraw.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag.
 */
package com.cylanex.sdk.ui.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylanex.sdk.core.util.ResHelper;
import com.cylanex.sdk.ui.data.model.WelfareCoinRecord;

import java.util.ArrayList;
import java.util.List;

public class WelfareCoinRecordAdapter extends BaseAdapter {

    /**
     * The adapter's own row store; callers' lists are copied into it by addAll rather than kept.
     */
    private final List<WelfareCoinRecord> currentList = new ArrayList<>();

    /**
     * With isRefresh true the old rows are cleared first, so 10 held rows plus a list of 5 leaves
     * 5; with false the new rows are appended, leaving 15. A null list makes addAll throw.
     */
    public void setDataChanged(List<WelfareCoinRecord> list, boolean isRefresh) {
        if (isRefresh) {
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
    public WelfareCoinRecord getItem(int position) {
        return currentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever rows are replaced or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        WelfareCoinRecord record = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            // The layout and the four view ids are looked up by name at runtime through ResHelper.
            convertView = LayoutInflater.from(context).inflate(ResHelper.getLayout(context, "yc_item_welfare_coin_record"), null);
            holder = new ViewHolder();
            holder.tvType = ResHelper.findViewById(convertView, "xt_tv_type");
            holder.tvAmount = ResHelper.findViewById(convertView, "xt_tv_amount");
            holder.tvMode = ResHelper.findViewById(convertView, "xt_tv_mode");
            holder.tvTime = ResHelper.findViewById(convertView, "xt_tv_time");
            // Keeping the holder on the row lets recycled rows skip the four id lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All four fields are set on every call, so a recycled row never keeps text from its
        // previous record.
        holder.tvType.setText(record.getType_cate());
        holder.tvAmount.setText(record.getAmount());
        holder.tvMode.setText(record.getType_name());
        holder.tvTime.setText(record.getCreatetime());
        return convertView;
    }

    private static class ViewHolder {
        public TextView tvType, tvAmount, tvMode, tvTime;
    }

}
