/*
 * Backs a ListView of game gift packs split into a recharge section followed by a free section,
 * each headed by a title row. setDataChanged recounts recharge and free items after every update,
 * and getView uses those counts to decide which positions carry a section header. It then fills in
 * the icon, name, content, a remaining-stock progress bar, and either a receive button or the
 * redeemed key. Taps on receive go to the consumer from setOnReceiveCallback; after a successful
 * claim the caller hands the item to notifyDataChanged, which stores the key and switches the row
 * to its copy state.
 */
package com.cylanex.sdk.ui.welfare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.sdk.core.callback.OnConsumer;
import com.cylanex.sdk.core.image.ImageManagerImpl;
import com.cylanex.sdk.core.util.BigDecimalHelper;
import com.cylanex.sdk.core.util.LogHelper;
import com.cylanex.sdk.core.util.ResHelper;
import com.cylanex.sdk.core.widget.ProgressDrawable;
import com.cylanex.sdk.ui.data.model.GiftList;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends BaseAdapter {
    private final List<GiftList> currentList = new ArrayList<>();
    private OnConsumer<GiftList> onReceiveCallback;
    /**
     * Number of isRecharge items in currentList, recomputed on each setDataChanged; freeGiftCount
     * is the rest of the list size.
     */
    private int rechargeGiftCount;
    private int freeGiftCount = 0;

    public void setOnReceiveCallback(OnConsumer<GiftList> onReceiveCallback) {
        this.onReceiveCallback = onReceiveCallback;
    }

    /**
     * Replaces the list when isRefresh is set and appends otherwise; data must be non-null. Counts
     * are recomputed over the whole list, e.g. 3 recharge and 2 free items give rechargeGiftCount
     * 3 and freeGiftCount 2.
     */
    public void setDataChanged(List<GiftList> data, boolean isRefresh) {
        if (isRefresh) currentList.clear();
        currentList.addAll(data);
        this.rechargeGiftCount = getRechargeGiftCount();
        this.freeGiftCount = currentList.size() - rechargeGiftCount;
        LogHelper.d("充值礼包个数：" + rechargeGiftCount + "\t免费礼包个数：" + freeGiftCount);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return currentList.size();
    }

    @Override
    public GiftList getItem(int position) {
        return currentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GiftList item = getItem(position);
        final Context context = parent.getContext();
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResHelper.getLayout(context, "yc_item_gift"), null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = ResHelper.findViewById(convertView, "xt_tv_title");
            viewHolder.ivGameIcon = ResHelper.findViewById(convertView, "xt_gift_icon");
            viewHolder.tvGiftName = ResHelper.findViewById(convertView, "xt_gift_name");
            viewHolder.tvGiftContent = ResHelper.findViewById(convertView, "xt_gift_content");
            viewHolder.tvGiftReceive = ResHelper.findViewById(convertView, "xt_gift_receive");
            viewHolder.tvGiftLast = ResHelper.findViewById(convertView, "xt_gift_last");
            viewHolder.tvGiftCopy = ResHelper.findViewById(convertView, "xt_gift_copy");
            viewHolder.xt_rl_view = ResHelper.findViewById(convertView, "xt_rl_view");
            viewHolder.progress = ResHelper.findViewById(convertView, "xt_gift_progress");
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Headers expect recharge items to come first. The recharge title goes on position 0 and
        // the free title on the first index after the recharge block. normalIndex works out to
        // size minus freeGiftCount, which equals rechargeGiftCount, so with 3 recharge and 2 free
        // items the free header sits at position 3. A header shows only when the item at that
        // position is of the matching kind.
        int rechargeIndex = 0;
        int normalIndex = currentList.size() > freeGiftCount ? currentList.size() - freeGiftCount : 0;
        if (rechargeGiftCount > 0 && position == rechargeIndex && item.isRecharge()) {
            viewHolder.tvTitle.setText("充值礼包");
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
        } else if (freeGiftCount > 0 && position == normalIndex && !item.isRecharge()) {
            viewHolder.tvTitle.setText("免费礼包");
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvTitle.setVisibility(View.GONE);
        }

        // Icon loading is handed to ImageManagerImpl along with this row's image view, so a
        // recycled view is rebound to the new item's icon.
        ImageManagerImpl.with().bind(viewHolder.ivGameIcon, item.getGame_icon());
        // gift_status 1 shows the key in the copy view in place of the receive button, and 0 shows
        // the receive button. Other values change neither view, so both keep whatever the recycled
        // row last had.
        if (item.getGift_status() == 1) {//显示复制
            viewHolder.tvGiftReceive.setVisibility(View.INVISIBLE);
            viewHolder.tvGiftCopy.setVisibility(View.VISIBLE);
            viewHolder.tvGiftCopy.setText(item.getKey());
        } else if (item.getGift_status() == 0) {//显示领取
            viewHolder.tvGiftReceive.setVisibility(View.VISIBLE);
            viewHolder.tvGiftCopy.setVisibility(View.INVISIBLE);
        }
        viewHolder.tvGiftName.setText(item.getName());
        viewHolder.tvGiftContent.setText(item.getContent());
        // A new ProgressDrawable with radius 2 is built on every bind and set as the bar's
        // background.
        ProgressDrawable drawable = new ProgressDrawable();
        drawable.setRadius(context, 2);
        // surplus loses its last character before it is parsed with BigDecimalHelper.format and
        // cut to an int for setProgress. The untrimmed value is still used for the label below.
        String surplus = item.getSurplus();
        if (item != null && surplus != null) {
            int length = surplus.length();
            surplus = surplus.substring(0, length - 1);
        }
        int progress = BigDecimalHelper.format(surplus).intValue();
        drawable.setProgress(progress);
        viewHolder.progress.setBackground(drawable);

        // Colours the label from its third character to the end, so surplus must be at least two
        // characters long for setSpan to accept the range.
        SpannableString spannableString = new SpannableString(item.getSurplus());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffffb500"));
        spannableString.setSpan(span, 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.tvGiftLast.setText(spannableString);

        // Rebound on each bind so the click carries this row's item. It is attached to the receive
        // view whatever the gift_status.
        viewHolder.tvGiftReceive.setOnClickListener(new View.OnClickListener() {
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
     * Counts items whose isRecharge is true across the whole current list, not just the latest
     * page.
     */
    private int getRechargeGiftCount() {
        int count = 0;
        for (GiftList item : currentList) {
            if (item.isRecharge()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Matches the first stored gift by id, sets its gift_status to 1, copies the key from the
     * argument and redraws. The section counts are left as they are, since isRecharge is not
     * touched. If nothing matches, nothing changes and no redraw happens.
     */
    public void notifyDataChanged(GiftList item) {
        for (int i = 0; i < currentList.size(); i++) {
            if (currentList.get(i).getId() == item.getId()) {
                currentList.get(i).setGift_status(1);
                currentList.get(i).setKey(item.getKey());
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Holds the row's child views and is stored as the convertView tag.
     */
    public static class ViewHolder {
        public TextView tvTitle;
        public ImageView ivGameIcon;
        public TextView tvGiftName;
        public TextView tvGiftContent;
        public TextView tvGiftReceive;
        public TextView tvGiftLast;
        public TextView tvGiftCopy;
        public View progress;
        public RelativeLayout xt_rl_view;
    }
}
