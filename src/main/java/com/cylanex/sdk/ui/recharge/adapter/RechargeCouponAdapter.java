/*
 * Adapter that keeps its own copy of the coupon list and binds each coupon to a recycled row. Each
 * row shows a check icon for the coupon's selected state, its amount, description, expiry and
 * minimum-spend text. Rows cache their child views in a ViewHolder stored as the view tag, so
 * lookups by name happen only when a row is first inflated.
 */
package com.cylanex.sdk.ui.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.sdk.core.util.ResHelper;
import com.cylanex.sdk.ui.data.model.RechargeOrderCouponList;

import java.util.ArrayList;
import java.util.List;

public class RechargeCouponAdapter extends BaseAdapter {

    /**
     * Owned copy: setDataChanged copies into it, so later changes to the caller's list don't show
     * until the next call.
     */
    private final List<RechargeOrderCouponList> currentList = new ArrayList<>();

    /**
     * Replaces all items and notifies the list; a null argument leaves it empty.
     */
    public void setDataChanged(List<RechargeOrderCouponList> couponList) {
        this.currentList.clear();
        if (couponList != null) {
            this.currentList.addAll(couponList);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return currentList.size();
    }

    @Override
    public RechargeOrderCouponList getItem(int position) {
        return currentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows a slot rather than a coupon when the
        // data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        RechargeOrderCouponList item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout params on the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(ResHelper.getLayout(context,"yc_item_recharge_coupon"), null);
            holder = new ViewHolder();
            holder.xt_root_layout = ResHelper.findViewById(convertView, "xt_root_layout");
            holder.xt_text_view = ResHelper.findViewById(convertView, "xt_text_view");
            holder.xt_tv_voucher_name = ResHelper.findViewById(convertView, "xt_tv_voucher_name");
            holder.xt_iv_check_tag = ResHelper.findViewById(convertView, "xt_iv_check_tag");
            holder.xt_tv_jian = ResHelper.findViewById(convertView, "xt_tv_jian");
            holder.xt_tv_man = ResHelper.findViewById(convertView, "xt_tv_man");
            holder.xt_effective_time = ResHelper.findViewById(convertView, "xt_effective_time");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon is set on both branches so a recycled row never keeps the previous coupon's
        // state.
        if (item.isSelected()) {
            holder.xt_iv_check_tag.setImageResource(ResHelper.getDrawableId(context, "yc_icon_check_selected"));
        } else {
            holder.xt_iv_check_tag.setImageResource(ResHelper.getDrawableId(context, "yc_icon_check_not_selected"));
        }
        // 优惠卷面值
        String amount = item.getAmount();
        // Drops the last three characters of the amount, e.g. "10.00" becomes "10"; a null amount
        // is passed through and shows as empty text.
        amount = amount != null ? amount.substring(0, amount.length() - 3):amount;
        holder.xt_tv_jian.setText(amount);
        // 描述
        holder.xt_tv_voucher_name.setText(item.getDesc());
        // 过期时间
        holder.xt_effective_time.setText("有效期:" + item.getExpire());
        // 起始费
        String startFee = item.getStartFee();
        // Same trimming for the minimum spend, e.g. "100.00" gives "满100可用"; null clears the text
        // so a recycled row shows no stale value.
        if (startFee != null) {
            startFee = startFee.substring(0, startFee.length() - 3);
            holder.xt_tv_man.setText("满" + startFee + "可用");
        } else {
            holder.xt_tv_man.setText("");
        }

        return convertView;
    }

    private static class ViewHolder {
        public RelativeLayout xt_root_layout;
        public TextView xt_text_view;
        public TextView xt_tv_voucher_name;
        public ImageView xt_iv_check_tag;
        public TextView xt_tv_jian;
        public TextView xt_effective_time;
        public TextView xt_tv_man;
    }
}
