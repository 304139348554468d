package com.cylanex.sdk.ui.common;

import android.view.View;

import com.cylanex.sdk.core.base.BaseDialogFragment;

/**
 * Shows the privacy policy text; confirm hands on to its listener and closes.
 */
public class PrivacyPolicyDialog extends BaseDialogFragment {

    private View.OnClickListener onConfirmListener;

    @Override
    protected String getLayoutResName() {
        return "yc_dialog_privacy_policy";
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initData() {
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        onConfirmListener = listener;
    }
}
