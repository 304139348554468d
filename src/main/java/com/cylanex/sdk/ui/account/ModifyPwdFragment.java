/*
 * A fragment with a toolbar and three password fields submits a password change for the logged-in
 * account. The toolbar's back arrow only runs the optional onBackCallback, so the host decides how
 * to leave this screen. The commit button validates the inputs, then posts them with the account
 * token. On code 200 it calls YCSDKApi logout. A missing local token and response code 1001 both
 * show TokenExceedAlertDialog.
 */
package com.cylanex.sdk.ui.account;

import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;

import com.cylanex.sdk.core.base.BaseFragment;
import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.util.LogHelper;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.core.util.ViewHelper;
import com.cylanex.sdk.core.widget.MaterialToolBar;
import com.cylanex.sdk.open.YCSDKApi;
import com.cylanex.sdk.ui.common.TokenExceedAlertDialog;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;

import java.util.HashMap;
import java.util.Map;

public class ModifyPwdFragment extends BaseFragment {

    /**
     * Runs when the toolbar navigation is tapped. If it is null, the tap does nothing.
     */
    private Runnable onBackCallback;
    private EditText xt_old_pwd;
    private EditText xt_new_pwd;
    private EditText xt_re_new_pwd;

    public void setOnBackCallback(Runnable onBackCallback) {
        this.onBackCallback = onBackCallback;
    }

    @Override
    protected void initView(View view) {
        MaterialToolBar toolBar = findViewById(view, "modify_password_toolbar");
        toolBar.setTitle("修改密码");
        toolBar.setTitleSize(16);
        toolBar.setTitleStyle(Typeface.BOLD);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackCallback != null) {
                    onBackCallback.run();
                }
            }
        });

        xt_old_pwd = findViewById(view, "xt_old_pwd");
        xt_new_pwd = findViewById(view, "xt_new_pwd");
        xt_re_new_pwd = findViewById(view, "xt_re_new_pwd");
        View xt_commit_change = findViewById(view, "xt_commit_change");
        ViewHelper.setSingleClick(xt_commit_change, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmModify();
            }
        });
    }

    /**
     * Checks run in a fixed order and return at the first failure: token, old password present,
     * new password present, new password accepted by TextHelper.verifyPassword, and confirmation
     * matching. Runs of spaces are stripped from each field first, so "ab cd" is validated and
     * sent as "abcd".
     */
    private void confirmModify() {
        String token = AccountManager.with().getToken();
        if (TextHelper.isEmpty(token)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }

        String oldPassword = TextHelper.getEditText(xt_old_pwd);
        oldPassword = oldPassword.replaceAll(" +", "");
        if (TextHelper.isEmpty(oldPassword)) {
            ToastHelper.show("请输入原密码");
            return;
        }

        String newPassword = TextHelper.getEditText(xt_new_pwd);
        newPassword = newPassword.replaceAll(" +", "");
        if (TextHelper.isEmpty(newPassword)) {
            ToastHelper.show("请输入新密码");
            return;
        }
        if (!TextHelper.verifyPassword(newPassword)) {
            ToastHelper.show("新密码格式不正确");
            return;
        }

        String againPassword = TextHelper.getEditText(xt_re_new_pwd);
        againPassword = againPassword.replaceAll(" +", "");
        // An empty confirmation needs no separate check, because it cannot equal the new password,
        // which is already known to be non-empty.
        if (!newPassword.equals(againPassword)) {
            ToastHelper.show("两次输入的新密码不一致");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        // The confirmation is sent as well, even though it equals the new password at this point.
        params.put("new_again_password", againPassword);

        ClientRequest.with().post(HostConstants.changePassword, params, new Callback.PrepareCallback<String, ResultBody<?>>() {
            @Override
            public ResultBody<?> prepare(String rawData) throws Throwable {
                LogHelper.d("修改密码成功:" + rawData);
                return ResultBody.format(rawData);
            }

            @Override
            public void onSuccess(ResultBody<?> result) {
                if (result.getCode() == 200) {
                    ToastHelper.show("修改密码成功请重新登录");
                    //修改密码成功，重新登录
                    YCSDKApi.with().logout();
                } else if (result.getCode() == 1001) {
                    // Code 1001 gets the same alert as a missing local token. Any other code shows
                    // the server's message after a fixed prefix.
                    TokenExceedAlertDialog.show(getActivity());
                } else {
                    ToastHelper.show("修改密码失败:" + result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failure and cancellation both show a generic network toast and log the
                // exception message. The fields keep their input, so the user can retry.
                ToastHelper.show("网络异常");
                LogHelper.e(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastHelper.show("网络异常");
                LogHelper.e(cex.getMessage());
            }
        });
    }

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_modify_password";
    }
}
