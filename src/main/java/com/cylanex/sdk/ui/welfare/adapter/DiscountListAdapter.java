/*
 * Backs a ListView of discount coupons, rendering each DiscountList as a row with face value,
 * minimum spend, name, range, expiry and a claim status button. Data arrives through
 * setDataChanged, and taps on the rlStart area go to the consumer from setOnReceiveCallback. After
 * a claim succeeds, the caller passes the item back to notifyDataChanged, which flips the stored
 * copy to received and redraws. Rows are recycled through a ViewHolder kept in the view tag, and
 * each bind resets the status styling, long-term badge, receive tip and bottom padding so nothing
 * carries over from a previous item.
 */
package com.cylanex.sdk.ui.welfare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.sdk.core.callback.OnConsumer;
import com.cylanex.sdk.core.util.DisplayHelper;
import com.cylanex.sdk.core.util.ResHelper;
import com.cylanex.sdk.ui.data.model.DiscountList;

import java.util.ArrayList;
import java.util.List;

public class DiscountListAdapter extends BaseAdapter {
    /**
     * Rows in display order; getItemId returns the position, not the coupon id.
     */
    private final List<DiscountList> currentList = new ArrayList<>();
    private OnConsumer<DiscountList> onReceiveCallback;

    public void setOnReceiveCallback(OnConsumer<DiscountList> onReceiveCallback) {
        this.onReceiveCallback = onReceiveCallback;
    }

    /**
     * With isRefresh the list is replaced; otherwise data is appended as the next page. data must
     * be non-null, since addAll is called on it directly.
     */
    public void setDataChanged(List<DiscountList> data, boolean isRefresh) {
        if (isRefresh) currentList.clear();
        currentList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return currentList.size();
    }

    @Override
    public DiscountList getItem(int position) {
        return currentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DiscountList item = getItem(position);
        Context context = parent.getContext();
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResHelper.getLayout(context, "yc_item_discount"), null);
            viewHolder = new ViewHolder();
            viewHolder.tvDiscountDenomination = ResHelper.findViewById(convertView, "xt_tv_discount_denomination");
            viewHolder.tvUseCondition = ResHelper.findViewById(convertView, "xt_tv_use_condition");
            viewHolder.tvStatus = ResHelper.findViewById(convertView, "xt_tv_status");
            viewHolder.rlStart = ResHelper.findViewById(convertView, "rlStart");
            viewHolder.tvDiscountName = ResHelper.findViewById(convertView, "xt_tv_discount_name");
            viewHolder.tvDiscountRange = ResHelper.findViewById(convertView, "xt_tv_discount_range");
            viewHolder.tvDiscountValidityPeriod = ResHelper.findViewById(convertView, "xt_tv_discount_validity_period");
            viewHolder.xt_tv_receive_tip = ResHelper.findViewById(convertView, "xt_tv_receive_tip");
            viewHolder.xt_iv_infinite_receive = ResHelper.findViewById(convertView, "xt_iv_infinite_receive");
            viewHolder.xt_ll_margin = ResHelper.findViewById(convertView, "xt_ll_margin");
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The amount string has its last three characters dropped, e.g. 10.00 becomes 10, so it
        // must be at least three characters long.
        String amount = item.getAmount();
        amount = amount.substring(0, amount.length() - 3);
        viewHolder.tvDiscountDenomination.setText(amount);

        // is_receive 0 shows an active claim button (立即领取) in the highlighted style; any other
        // value shows the greyed claimed state (已领取).
        if (item.getIs_receive() == 0) {
            viewHolder.tvStatus.setText("立即领取");
            viewHolder.tvStatus.setTextColor(Color.parseColor("#693E02"));
            viewHolder.tvStatus.setBackgroundResource(ResHelper.getDrawableId(context, "yc_draw_item_background5"));
        } else {
            viewHolder.tvStatus.setText("已领取");
            viewHolder.tvStatus.setTextColor(Color.parseColor("#D0D0D0"));
            viewHolder.tvStatus.setBackgroundResource(ResHelper.getDrawableId(context, "yc_draw_item_background"));
        }

        // Long-term coupons (is_term 1) show the infinite badge. Their receive tip appears only
        // once the coupon is claimed, and the bottom padding then shrinks from 5dp to 2dp to make
        // room for the tip. Other coupons always hide both views and use 5dp.
        if (item.getIs_term() == 1) {//长期
            viewHolder.xt_iv_infinite_receive.setVisibility(View.VISIBLE);
            if (item.getIs_receive() == 1) {//已领取
                viewHolder.xt_tv_receive_tip.setVisibility(View.VISIBLE);
                viewHolder.xt_ll_margin.setPadding(0, 0, 0, DisplayHelper.dp2px(context, 2));
            } else {
                viewHolder.xt_tv_receive_tip.setVisibility(View.GONE);
                viewHolder.xt_ll_margin.setPadding(0, 0, 0, DisplayHelper.dp2px(context, 5));
            }
        } else {
            viewHolder.xt_iv_infinite_receive.setVisibility(View.GONE);
            viewHolder.xt_tv_receive_tip.setVisibility(View.GONE);
            viewHolder.xt_ll_margin.setPadding(0, 0, 0, DisplayHelper.dp2px(context, 5));
        }

        // The threshold is trimmed the same way as the amount, so 100.00 yields the condition text
        // 满100可用.
        String threshold = item.getThreshold();
        threshold = threshold.substring(0, threshold.length() - 3);
        viewHolder.tvUseCondition.setText(String.format("满%1$s可用", threshold));
        viewHolder.tvDiscountName.setText(item.getName());
        viewHolder.tvDiscountRange.setText(String.format("适用范围:%s", item.getRange()));
        String expire = item.getExpire();
        viewHolder.tvDiscountValidityPeriod.setText(String.format("有效期至:%s", expire));
        // The listener is rebound on each call so it carries this row's item. It fires whether or
        // not the coupon is already claimed.
        viewHolder.rlStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReceiveCallback != null) {
                    onReceiveCallback.accept(item);
                }
            }
        });
        return convertView;
    }

    /**
     * Finds the first stored coupon whose id equals the given item's id, marks it received and
     * redraws. The stored object is changed, not the argument; if no id matches, nothing changes
     * and no redraw happens.
     */
    public void notifyDataChanged(DiscountList item) {
        for (int i = 0; i < currentList.size(); i++) {
            if (currentList.get(i).getId() == item.getId()) {
                currentList.get(i).setIs_receive(1);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Holds the row's child views and is stored as the convertView tag.
     */
    public static class ViewHolder {
        public TextView tvDiscountDenomination;
        public TextView tvUseCondition;
        public TextView tvStatus;
        public RelativeLayout rlStart;
        public TextView tvDiscountName;
        public TextView tvDiscountRange;
        public TextView tvDiscountValidityPeriod;
        public TextView xt_tv_receive_tip;
        public ImageView xt_iv_infinite_receive;

        public LinearLayout xt_ll_margin;
    }
}
