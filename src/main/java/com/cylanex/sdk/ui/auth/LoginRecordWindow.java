package com.cylanex.sdk.ui.auth;

import android.app.Activity;
import android.view.View;

import com.cylanex.sdk.core.callback.OnConsumer;
import com.cylanex.sdk.ui.data.model.LoginRecord;

/**
 * 最近登录账号的下拉列表
 */
public class LoginRecordWindow {

    private final Activity activity;

    public LoginRecordWindow(Activity activity) {
        this.activity = activity;
    }

    public LoginRecordWindow create(View anchor) {
        return this;
    }

    public void setOnItemClickCallback(OnConsumer<LoginRecord> callback) {
    }

    public void setOnDismissCallback(Runnable callback) {
    }

    public boolean isShowing() {
        return false;
    }

    public void show() {
    }

    public void dismiss() {
    }
}
