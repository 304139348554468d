package com.cylanex.sdk.ui.auth;

import android.os.Bundle;
import android.view.View;

import com.cylanex.sdk.core.base.BaseDialogFragment;

/**
 * 重置密码
 */
public class ResetPasswordDialog extends BaseDialogFragment {

    public static Bundle toBundle(String username, String phone, String code) {
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("phone", phone);
        bundle.putString("code", code);
        return bundle;
    }

    @Override
    protected String getLayoutResName() {
        return "yc_dialog_reset_password";
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initData() {
    }
}
