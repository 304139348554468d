package com.cylanex.sdk.ui.auth;

import android.view.View;

import com.cylanex.sdk.core.base.BaseDialogFragment;
import com.cylanex.sdk.ui.auth.callback.OnAuthResultCallback;

/**
 * 登录弹框: 账号登录与APP授权登录两个标签页
 */
public class LoginDialog extends BaseDialogFragment {

    private OnAuthResultCallback onAuthResultCallback;

    public void setOnAuthResultCallback(OnAuthResultCallback callback) {
        this.onAuthResultCallback = callback;
    }

    @Override
    protected String getLayoutResName() {
        return "yc_dialog_login";
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initData() {
    }
}
