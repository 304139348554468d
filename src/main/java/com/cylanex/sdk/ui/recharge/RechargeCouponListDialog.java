/*
 * Bottom-anchored dialog that lists the coupons passed in its arguments and reports the one
 * tapped. Callers build the arguments with toBundle and register select and cancel callbacks;
 * initView wires the list and buttons, and initData loads the parcelled list into a
 * RechargeCouponAdapter. The width is recomputed on data load, on every resume and on
 * configuration change: full screen width in portrait, half otherwise.
 */
package com.cylanex.sdk.ui.recharge;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylanex.sdk.core.base.BaseDialogFragment;
import com.cylanex.sdk.core.callback.OnConsumer;
import com.cylanex.sdk.core.util.DisplayHelper;
import com.cylanex.sdk.ui.data.model.RechargeOrderCouponList;
import com.cylanex.sdk.ui.recharge.adapter.RechargeCouponAdapter;

import java.util.ArrayList;
import java.util.List;

public class RechargeCouponListDialog extends BaseDialogFragment {

    private static final String EXTRA_COUPON_LIST = "coupon_list";
    private final RechargeCouponAdapter adapter = new RechargeCouponAdapter();
    private OnConsumer<RechargeOrderCouponList> onSelectedCallbacks;
    private Runnable onCancelCallbacks;

    /**
     * Copies into an ArrayList because putParcelableArrayList requires one; couponList must not be
     * null.
     */
    public static Bundle toBundle(List<RechargeOrderCouponList> couponList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_COUPON_LIST, new ArrayList<>(couponList));
        return bundle;
    }

    public void setOnCancelCallbacks(Runnable onCancelCallbacks) {
        this.onCancelCallbacks = onCancelCallbacks;
    }

    public void setOnSelectedCallbacks(OnConsumer<RechargeOrderCouponList> onSelectedCallbacks) {
        this.onSelectedCallbacks = onSelectedCallbacks;
    }

    @Override
    protected void initView(View view) {
        final ListView listView = this.findViewById(view, "xt_lv_list");
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // An item tap passes the adapter's item at that position to the selection
                // callback, if one is set, then closes the dialog.
                if (onSelectedCallbacks != null) {
                    onSelectedCallbacks.accept(adapter.getItem(position));
                }
                dismiss();
            }
        });
        this.findViewById(view, "xt_tv_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel runs the cancel callback if one is set, and the dialog closes either way.
                if (onCancelCallbacks != null) {
                    onCancelCallbacks.run();
                }
                dismiss();
            }
        });
    }

    @Override
    protected void initData() {
        this.setGravity(Gravity.BOTTOM);

        this.setDialogWindowSize(this.getResources().getConfiguration());

        // Missing arguments fall back to an empty bundle, giving a null list that the adapter
        // treats as empty.
        Bundle bundle = this.getArguments() != null ? this.getArguments() : Bundle.EMPTY;
        ArrayList<RechargeOrderCouponList> couponList = bundle.getParcelableArrayList(EXTRA_COUPON_LIST);
        this.adapter.setDataChanged(couponList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resizes again on each resume, using the current configuration.
        this.setDialogWindowSize(this.getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.setDialogWindowSize(newConfig);
    }

    private void setDialogWindowSize(Configuration configuration) {
        // Portrait uses the full width in dp, otherwise half, e.g. screenWidthDp 800 in landscape
        // gives 400; the value is truncated to int before conversion to pixels.
        boolean isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
        float width = isPortrait ? configuration.screenWidthDp : configuration.screenWidthDp * 0.5f;
        this.setDialogWidth(DisplayHelper.dp2px(getActivity(), (int) width));
        this.setGravity(Gravity.BOTTOM);
    }

    @Override
    protected String dialogStyle() {
        return "YCSDK.AppTheme.ThemeOverlay.Transparent.BottomSheetDialog";
    }

    @Override
    protected String getLayoutResName() {
        return "yc_dialog_recharge_coupon_list";
    }
}
