/*
 * Collects account, phone and SMS code for a password reset. The send-code button posts username
 * and phone to the SMS endpoint and only toasts the outcome. The next button checks the same two
 * fields plus a non-empty code, hands all three to the callback and dismisses. Every field has its
 * spaces removed before use, and the checks stop at the first empty field with a toast.
 */
package com.cylanex.sdk.ui.auth;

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
 * 忘记密码: asks the account, its phone and the SMS code sent to that phone, then hands the three
 * to the callback, which opens ResetPasswordDialog. The server checks the code on reset.
 */
public class ForgetPasswordDialog extends BaseDialogFragment {

    public interface OnForgetPasswordCallback {
        void onCallback(String username, String phone, String code);
    }

    private OnForgetPasswordCallback callback;
    private EditText accountEdit;
    private EditText phoneEdit;
    private EditText codeEdit;

    public void setCallback(OnForgetPasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String getLayoutResName() {
        return "yc_dialog_forget_password";
    }

    @Override
    protected void initView(View view) {
        accountEdit = findViewById(view, "xt_et_account");
        phoneEdit = findViewById(view, "xt_et_phone");
        codeEdit = findViewById(view, "xt_et_code");
        ViewHelper.setSingleClick(findViewById(view, "xt_tv_send_code"), v -> sendSmsCode());
        ViewHelper.setSingleClick(findViewById(view, "xt_tv_next"), v -> {
            // Every space is stripped, so "12 34" becomes "1234" and a code of only spaces counts
            // as empty.
            String code = TextHelper.getEditText(codeEdit).replaceAll(" +", "");
            // Account and phone are checked before the code, so with all three empty only the
            // account toast shows.
            if (checkAccountAndPhone()) {
                if (TextHelper.isEmpty(code)) {
                    ToastHelper.show("请输入验证码!");
                } else {
                    if (callback != null) {
                        callback.onCallback(getUsername(), getPhone(), code);
                    }
                    // Dismisses even without a callback, in which case the entered values are
                    // dropped.
                    dismiss();
                }
            }
        });
    }

    private String getUsername() {
        return TextHelper.getEditText(accountEdit).replaceAll(" +", "");
    }

    private String getPhone() {
        return TextHelper.getEditText(phoneEdit).replaceAll(" +", "");
    }

    private boolean checkAccountAndPhone() {
        // The order of the checks fixes which toast appears: account first, then phone.
        if (TextHelper.isEmpty(getUsername())) {
            ToastHelper.show("请输入游尘账号!");
            return false;
        }
        if (TextHelper.isEmpty(getPhone())) {
            ToastHelper.show("请输入手机号!");
            return false;
        }
        return true;
    }

    private void sendSmsCode() {
        // No request goes out until both fields are filled.
        if (!checkAccountAndPhone()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", getUsername());
        params.put("phone", getPhone());
        ClientRequest.with().post(HostConstants.sendSmsCode, params, new Callback.PrepareCallback<String, ResultBody<String>>() {
            @Override
            public ResultBody<String> prepare(String rawData) throws Throwable {
                // Turns the raw response into a ResultBody before onSuccess receives it.
                return ResultBody.format(rawData);
            }

            @Override
            public void onSuccess(ResultBody<String> result) {
                // Code 200 means the code was sent; any other code shows the server's own message.
                ToastHelper.show(result.getCode() == 200 ? "验证码已发送" : result.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancellation both show the same network toast, and nothing is
                // retried.
                ToastHelper.show("网络异常");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastHelper.show("网络异常");
            }
        });
    }
}
