package com.cylanex.sdk.ui.common;

import android.Manifest;
import android.view.View;

import com.cylanex.sdk.core.base.BaseDialogFragment;

/**
 * Tells the player which permissions the SDK uses and links to the privacy policy.
 */
public class PermissionsPromptDialog extends BaseDialogFragment {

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
    }

    @Override
    protected void initData() {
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
