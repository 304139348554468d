/*
 * Backs a display-only ListView of game trade listings. setDataChanged replaces or appends rows,
 * and getView fills each recycled row, found through a ViewHolder in its tag, with icon, title,
 * game name, server, synopsis, cumulative spend and price. Rows have no click handling of their
 * own.
 */
package com.cylanex.sdk.ui.welfare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.sdk.core.image.ImageManagerImpl;
import com.cylanex.sdk.core.util.BigDecimalHelper;
import com.cylanex.sdk.core.util.ResHelper;
import com.cylanex.sdk.ui.data.model.GameTradeList;

import java.util.ArrayList;
import java.util.List;

public class TradeListAdapter extends BaseAdapter {
    /**
     * Rows in display order; getItemId returns the position.
     */
    private final List<GameTradeList> currentList = new ArrayList<>();

    /**
     * With isRefresh the list is cleared before appending; data must be non-null.
     */
    public void setDataChanged(List<GameTradeList> data, boolean isRefresh) {
        if (isRefresh) currentList.clear();
        currentList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return currentList.size();
    }

    @Override
    public GameTradeList getItem(int position) {
        return currentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameTradeList item = getItem(position);
        Context context = parent.getContext();
        ViewHolder viewHolder;
        if (convertView == null) {
            // The layout and each child view are looked up by resource name through ResHelper only
            // when a row is first inflated; later binds reuse the holder.
            convertView = LayoutInflater.from(context).inflate(ResHelper.getLayout(context, "yc_item_trade_list"), null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = ResHelper.findViewById(convertView, "xt_tv_title");
            viewHolder.ivGameIcon = ResHelper.findViewById(convertView, "xt_iv_game_icon");
            viewHolder.ivTag = ResHelper.findViewById(convertView, "xt_iv_tag");
            viewHolder.tvGameName = ResHelper.findViewById(convertView, "xt_tv_game_name");
            viewHolder.tvServer = ResHelper.findViewById(convertView, "xt_tv_server");
            viewHolder.tvSynopsis = ResHelper.findViewById(convertView, "xt_tv_synopsis");
            viewHolder.tvCumulativeConsumption = ResHelper.findViewById(convertView, "xt_tv_cumulative_consumption");
            viewHolder.tvPrice = ResHelper.findViewById(convertView, "xt_tv_price");
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageManagerImpl.with().bind(viewHolder.ivGameIcon, item.getIcon());
        viewHolder.tvGameName.setText(item.getGame_name());
        // Server and synopsis get fixed prefixes (区服: for server, 简述: for summary) ahead of the
        // item values.
        viewHolder.tvServer.setText(String.format("区服:%s", item.getGame_server()));
        viewHolder.tvSynopsis.setText(String.format("简述:%s", item.getFeatures()));
        viewHolder.tvCumulativeConsumption.setText(item.getPayamount());
        // Price is shown as BigDecimalHelper's currency symbol directly followed by the price
        // string, with no formatting of the number itself.
        viewHolder.tvPrice.setText(String.format("%s%s", BigDecimalHelper.getCurrencySymbol(), item.getPrice()));
        viewHolder.tvTitle.setText(item.getTitle());

        return convertView;
    }

    /**
     * Holds the row's child views and is stored as the convertView tag.
     */
    private static class ViewHolder {
        public TextView tvTitle;
        public ImageView ivGameIcon;
        public ImageView ivTag;
        public TextView tvGameName;
        public TextView tvServer;
        public TextView tvSynopsis;
        public TextView tvCumulativeConsumption;
        public TextView tvPrice;
    }
}
