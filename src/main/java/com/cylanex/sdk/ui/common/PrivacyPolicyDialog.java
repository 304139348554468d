/*
 * Shows the privacy policy as a dialog the player can leave only through its confirm button, which
 * dismisses it and then passes the click to the listener set by setOnConfirmListener.
 */
package com.cylanex.sdk.ui.common;

import android.view.View;

import com.cylanex.sdk.core.base.BaseDialogFragment;

/**
 * Shows the privacy policy text. Confirm closes it and hands on to its listener, read when
 * clicked.
 */
public class PrivacyPolicyDialog extends BaseDialogFragment {

    private View.OnClickListener onConfirmListener;

    @Override
    protected String getLayoutResName() {
        return "yc_dialog_privacy_policy";
    }

    @Override
    protected void initView(View view) {
        // Back presses and outside taps can't dismiss it, so leaving goes through the confirm
        // handler below.
        setCancelable(false);
        findViewById(view, "yc_privacy_policy_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the listener runs lets it open another dialog without this one
                // still on screen; allowing state loss keeps a click after the activity saved its
                // state from throwing.
                dismissAllowingStateLoss();
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(v);
                }
            }
        });
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        onConfirmListener = listener;
    }
}
