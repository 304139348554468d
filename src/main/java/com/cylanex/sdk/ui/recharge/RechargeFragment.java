package com.cylanex.sdk.ui.recharge;

import android.os.Bundle;
import android.view.View;

import com.cylanex.sdk.core.base.BaseDialogFragment;
import com.cylanex.sdk.open.data.OrderBody;

/**
 * The recharge dialog.
 */
public class RechargeFragment extends BaseDialogFragment {

    public static Bundle toBundle(OrderBody body) {
        return new Bundle();
    }

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_recharge";
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initData() {
    }
}
