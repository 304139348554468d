package com.cylanex.sdk.ui.auth;

import android.view.View;

import com.cylanex.sdk.core.base.BaseDialogFragment;

/**
 * 忘记密码: 账号、手机号与短信验证码
 */
public class ForgetPasswordDialog extends BaseDialogFragment {

    public interface OnForgetPasswordCallback {
        void onCallback(String username, String phone, String code);
    }

    private OnForgetPasswordCallback callback;

    public void setCallback(OnForgetPasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String getLayoutResName() {
        return "yc_dialog_forget_password";
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initData() {
    }
}
