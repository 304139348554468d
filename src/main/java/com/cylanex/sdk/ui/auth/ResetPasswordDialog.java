/*
 * Sends a new password, together with the username, phone and code carried in its arguments, to
 * the reset endpoint. toBundle builds those arguments, and they must be attached before submit is
 * tapped because resetPassword reads each key from getArguments. The dialog closes only on code
 * 200; other outcomes show a toast and leave it open.
 */
package com.cylanex.sdk.ui.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cylanex.sdk.core.base.BaseDialogFragment;
import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.core.util.ViewHelper;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码: posts the new password with the account, phone and SMS code that ForgetPasswordDialog
 * gathered.
 */
public class ResetPasswordDialog extends BaseDialogFragment {

    private EditText passwordEdit;

    /**
     * The keys written here must match the ones resetPassword reads back.
     */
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
        passwordEdit = findViewById(view, "xt_et_new_password");
        ViewHelper.setSingleClick(findViewById(view, "xt_tv_submit"), v -> resetPassword());
    }

    private void resetPassword() {
        // Removes every run of spaces, so " ab c " becomes "abc". Input made only of spaces
        // becomes empty and is rejected below without a request.
        String password = TextHelper.getEditText(passwordEdit).replaceAll(" +", "");
        if (TextHelper.isEmpty(password)) {
            ToastHelper.show("请输入新密码!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", getArguments().getString("username"));
        params.put("phone", getArguments().getString("phone"));
        params.put("code", getArguments().getString("code"));
        params.put("password", password);
        // ResultBody.format turns the raw response into the code and message checked in onSuccess.
        ClientRequest.with().post(HostConstants.resetPassword, params, new Callback.PrepareCallback<String, ResultBody<String>>() {
            @Override
            public ResultBody<String> prepare(String rawData) throws Throwable {
                return ResultBody.format(rawData);
            }

            @Override
            public void onSuccess(ResultBody<String> result) {
                // Any other code shows the server's message. Transport errors and cancellation
                // both show the same network-error toast.
                if (result.getCode() == 200) {
                    ToastHelper.show("密码重置成功");
                    dismissAllowingStateLoss();
                } else {
                    ToastHelper.show(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastHelper.show("网络异常");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastHelper.show("网络异常");
            }
        });
    }
}
