package com.cylanex.sdk.ui.common;

import android.Manifest;
import android.view.View;

import com.cylanex.sdk.core.base.BaseDialogFragment;

/**
 * Tells the player which permissions the SDK uses and links to the privacy policy. The listeners
 * are read when a button is clicked, so they may be set after showDialog.
 */
public class PermissionsPromptDialog extends BaseDialogFragment {

    /**
     * What the SDK uses: the network, to reach the game platform's server.
     */
    public static final String[] PERMISSION = {Manifest.permission.INTERNET};

    private View.OnClickListener onConfirmListener;
    private View.OnClickListener onCancelListener;
    private Runnable onShowPrivacyPolicyCallback;

    @Override
    protected String getLayoutResName() {
        return "yc_dialog_permissions_prompt";
    }

    @Override
    protected void initView(View view) {
        // Only a button answers the prompt.
        setCancelable(false);
        findViewById(view, "yc_permissions_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(v);
                }
            }
        });
        findViewById(view, "yc_permissions_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (onCancelListener != null) {
                    onCancelListener.onClick(v);
                }
            }
        });
        // The policy's confirm opens a new prompt, so this one closes.
        findViewById(view, "yc_permissions_privacy_policy").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (onShowPrivacyPolicyCallback != null) {
                    onShowPrivacyPolicyCallback.run();
                }
            }
        });
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        onConfirmListener = listener;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        onCancelListener = listener;
    }

    public void setOnShowPrivacyPolicyCallback(Runnable callback) {
        onShowPrivacyPolicyCallback = callback;
    }
}
