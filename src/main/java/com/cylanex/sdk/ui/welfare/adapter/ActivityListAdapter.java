/*
 * Backs a ListView of rebate activities. Callers feed pages through setDataChanged, and getView
 * turns each RebateActivityList into a row showing a title, a running or ended status, an apply
 * button and an unread dot. The status and the button's enabled state both come from the item's
 * activity_time and end time compared with the current time, while pid_type picks between the
 * apply and automatic rebate labels and backgrounds. Rows are recycled through a ViewHolder kept
 * in the view tag, so every branch sets each view it touches. Taps on the apply button go to the
 * consumer from setOnRebateApplyCallbacks; the listener reads that field on each click, so the
 * consumer can be set or replaced at any time.
 */
package com.cylanex.sdk.ui.welfare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.sdk.core.callback.OnConsumer;
import com.cylanex.sdk.core.content.ContextCompat;
import com.cylanex.sdk.core.util.DateHelper;
import com.cylanex.sdk.core.util.ResHelper;
import com.cylanex.sdk.ui.data.model.RebateActivityList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityListAdapter extends BaseAdapter {
    /**
     * Rows in display order; positions given to getItem and getView index straight into it, and
     * getItemId returns that same position.
     */
    private final List<RebateActivityList> currentList = new ArrayList<>();
    /**
     * Stays null until set; clicks are ignored while it is null.
     */
    private OnConsumer<RebateActivityList> onRebateApplyCallbacks;

    public void setOnRebateApplyCallbacks(OnConsumer<RebateActivityList> onRebateApplyCallbacks) {
        this.onRebateApplyCallbacks = onRebateApplyCallbacks;
    }

    /**
     * With isRefresh the list is replaced; otherwise data is appended as a further page. Null data
     * adds nothing.
     */
    public void setDataChanged(List<RebateActivityList> data, boolean isRefresh) {
        if (isRefresh) currentList.clear();
        if (data != null) currentList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return currentList.size();
    }

    @Override
    public RebateActivityList getItem(int position) {
        return currentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        RebateActivityList item = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null root, with the layout and child views looked up by resource
            // name through ResHelper. The holder is stored in the tag so that a recycled
            // convertView skips these lookups.
            convertView = LayoutInflater.from(context).inflate(ResHelper.getLayout(context, "yc_item_activity_list"), null);
            viewHolder = new ViewHolder();
            viewHolder.txtActivityStatus = ResHelper.findViewById(convertView, "txtActivityStatus");
            viewHolder.txtActivityTitle = ResHelper.findViewById(convertView, "txtActivityTitle");
            viewHolder.txtApplyType = ResHelper.findViewById(convertView, "txtApplyType");
            viewHolder.ac_iv_item_dot = ResHelper.findViewById(convertView, "ac_iv_item_dot");
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // pid_type 0 shows the apply-for-rebate label (申请返利) on the accent background; any other
        // value shows the automatic-rebate label (自动返利) on the plain item background.
        if (item.getPid_type() == 0) {
            viewHolder.txtApplyType.setText("申请返利");
            viewHolder.txtApplyType.setBackground(ContextCompat.getDrawable(context, ResHelper.getDrawableId(context, "yc_draw_accent_button")));
        } else {
            viewHolder.txtApplyType.setText("自动返利");
            viewHolder.txtApplyType.setBackground(ContextCompat.getDrawable(context, ResHelper.getDrawableId(context, "yc_draw_item_background")));
        }
        // Both times default to 0 and are read through the same DateHelper parse. If a parse
        // yields null, the comparison below uses 0; with both at 0, endTime > currentTime is false
        // and the row reads as ended.
        long currentTime = 0;
        Date currentDate = DateHelper.findDateByTimestamp(String.valueOf(System.currentTimeMillis()));
        if (currentDate != null) {
            currentTime = currentDate.getTime();
        }
        long endTime = 0;
        Date endDate = DateHelper.findDateByTimestamp(item.getEndtime());
        if (endDate != null) {
            endTime = endDate.getTime();
        }
        // activity_time 0 means the activity is bounded by endtime: the row shows in progress
        // (进行中) only while endTime is later than now, and ended (已结束) otherwise. Any other
        // activity_time value always shows in progress.
        if (item.getActivity_time() == 0) {
            if (endTime > currentTime) {
                viewHolder.txtActivityStatus.setText("进行中");
            } else {
                viewHolder.txtActivityStatus.setText("已结束");
            }
        } else {
            viewHolder.txtActivityStatus.setText("进行中");
        }
        // The button is enabled only for apply-type items (pid_type 0) that are still open:
        // activity_time 1, or activity_time 0 with endTime still ahead. For example, pid_type 0
        // with activity_time 0 and an end time already passed gives a disabled button. Automatic
        // items are always disabled.
        if (item.getPid_type() == 0) {
            boolean enabled = item.getActivity_time() == 1;
            if (item.getActivity_time() == 0 && endTime > currentTime) {
                enabled = true;
            }
            viewHolder.txtApplyType.setEnabled(enabled);
        } else {
            viewHolder.txtApplyType.setEnabled(false);
        }
        // Appends type_name after a | separator when it is present, e.g. title A and type B give
        // A|B.
        if (TextUtils.isEmpty(item.getType_name())) {
            viewHolder.txtActivityTitle.setText(item.getTitle());
        } else {
            viewHolder.txtActivityTitle.setText(String.format("%s|%s", item.getTitle(), item.getType_name()));
        }
        // A fresh listener is set on every bind, so a recycled row reports its current item rather
        // than the one it was inflated for.
        viewHolder.txtApplyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRebateApplyCallbacks != null) {
                    onRebateApplyCallbacks.accept(item);
                }
            }
        });

        // The unread dot is hidden only when is_read_list is exactly 1.
        if (item.getIs_read_list() == 1) {
            viewHolder.ac_iv_item_dot.setVisibility(View.GONE);
        } else {
            viewHolder.ac_iv_item_dot.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row.
     */
    private static class ViewHolder {
        public TextView txtActivityTitle;
        private TextView txtActivityStatus;
        public TextView txtApplyType;

        public ImageView ac_iv_item_dot;
    }
}
