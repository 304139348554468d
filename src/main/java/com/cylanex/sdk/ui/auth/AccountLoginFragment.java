/*
 * Account and password login screen. initView wires the password visibility toggle, the
 * forgot-password flow and the login button, and initData builds a dropdown of past logins
 * anchored under the account field. doLogin strips spaces from both inputs, posts them to the
 * login endpoint and parses the reply into ResultBody<Account>. On code 200 it saves the account
 * through AccountManager before reporting to onAuthResultCallback. Network errors and cancellation
 * are reported as -1, a failed save as -2, and any other server code is passed on with its
 * message.
 */
package com.cylanex.sdk.ui.auth;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cylanex.sdk.core.base.BaseFragment;
import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.callback.OnConsumer;
import com.cylanex.sdk.core.util.LogHelper;
import com.cylanex.sdk.core.util.PreferencesHelper;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.core.util.ViewHelper;
import com.cylanex.sdk.ui.auth.callback.OnAuthResultCallback;
import com.cylanex.sdk.ui.common.LoadingDialogWrapper;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.Account;
import com.cylanex.sdk.ui.data.model.LoginRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号登录
 */
public class AccountLoginFragment extends BaseFragment {

    /**
     * Created in initView. doLogin shows it only while the fragment is visible to the user, and
     * the success, error and cancel paths each dismiss it.
     */
    private LoadingDialogWrapper loadingDialogWrapper;
    // 输入账号框
    private EditText xtEditAccount;
    // 最近登录记录箭头
    private ImageView loginExtendArrow;
    /**
     * Built in initData, so the arrow click handler relies on initData having run.
     */
    private LoginRecordWindow loginRecordWindow;
    // 输入密码框
    private EditText xtEditPassword;
    // 查看密码
    private ImageView xtLookPwdIcon;
    // 认证结果回调
    private OnAuthResultCallback onAuthResultCallback;

    /**
     * Receives each login outcome. Every reporting path checks for null, so when no callback is
     * set, results are not reported anywhere.
     */
    public void setOnAuthResultCallback(OnAuthResultCallback callback) {
        this.onAuthResultCallback = callback;
    }

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_account_login";
    }

    @Override
    protected void initView(View rootView) {

        loadingDialogWrapper = LoadingDialogWrapper.create(getActivity());

        xtEditAccount = findViewById(rootView, "xt_edit_account");
        loginExtendArrow = findViewById(rootView, "xt_rl_record_icon");
        xtEditPassword = findViewById(rootView, "xt_edit_password");
        xtLookPwdIcon = findViewById(rootView, "xt_rl_look_pwd_icon");
        xtLookPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordEye(xtEditPassword);
            }
        });
        View xtForgetPassword = findViewById(rootView, "xt_forget_password");
        ViewHelper.setSingleClick(xtForgetPassword, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgetPasswordDialog();
            }
        });
        View xtTvLogin = findViewById(rootView, "xt_tv_login");
        ViewHelper.setSingleClick(xtTvLogin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
    }

    @Override
    protected void initData() {
        loginRecordWindow = new LoginRecordWindow(getActivity());
        // The dropdown is anchored on the parent view of the account field.
        loginRecordWindow.create((View) xtEditAccount.getParent());
        // Choosing a past record fills only the account field; the password field is left as it
        // is.
        loginRecordWindow.setOnItemClickCallback(new OnConsumer<LoginRecord>() {
            @Override
            public void accept(LoginRecord record) {
                xtEditAccount.setText(record.getAccount());
            }
        });
        // However the window closes, this resets the arrow's rotation and selected state so they
        // match a closed window.
        loginRecordWindow.setOnDismissCallback(new Runnable() {
            @Override
            public void run() {
                loginExtendArrow.animate().rotationX(0).start();
                loginExtendArrow.setSelected(false);
            }
        });
        ViewHelper.setSingleClick(loginExtendArrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window opens only when the arrow is unselected and the window is hidden; any
                // other combination takes the close branch, which returns both to the closed
                // state.
                if (!v.isSelected() && !loginRecordWindow.isShowing()) {
                    loginExtendArrow.animate().rotationX(180).start();
                    loginRecordWindow.show();
                    v.setSelected(true);
                } else {
                    loginExtendArrow.animate().rotationX(0).start();
                    loginRecordWindow.dismiss();
                    v.setSelected(false);
                }
            }
        });
    }

    /**
     * 设置密码眼睛的显示隐藏
     */
    private void setPasswordEye(EditText editText) {
        // The check is against this exact flag combination. Any other input type, such as the
        // hidden-password type the field may start with, takes the else branch, so the first tap
        // makes the text visible.
        if (editText.getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            xtLookPwdIcon.setImageDrawable(getDrawable("yc_icon_password_unlook"));
        } else {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            xtLookPwdIcon.setImageDrawable(getDrawable("yc_icon_password_look"));
        }
        // Moves the cursor back to the end of the text after the input type change.
        String text = editText.getText().toString();
        editText.setSelection(text.length());
    }

    /**
     * 显示忘记密码框
     */
    private void showForgetPasswordDialog() {
        ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog();
        // Needs the fragment to be attached, because getActivity() supplies the fragment manager.
        forgetPasswordDialog.showDialog(getActivity().getFragmentManager(), "ForgetPasswordDialog");
        // When the forget dialog finishes, its username, phone and code are passed straight into
        // the reset dialog as a bundle.
        forgetPasswordDialog.setCallback(new ForgetPasswordDialog.OnForgetPasswordCallback() {
            @Override
            public void onCallback(String username, String phone, String code) {
                showResetPasswordDialog(username, phone, code);
            }
        });
    }

    /**
     * 显示重置密码框
     */
    private void showResetPasswordDialog(String username, String phone, String code) {
        Bundle bundle = ResetPasswordDialog.toBundle(username, phone, code);
        ResetPasswordDialog resetPasswordDialog = new ResetPasswordDialog();
        resetPasswordDialog.showDialog(getActivity().getFragmentManager(), "ResetPasswordDialog", bundle);
    }

    /**
     * 登录
     */
    private void doLogin() {
        // replaceAll removes every run of spaces anywhere in the text, not only at the ends, so
        // "ab  c" becomes "abc"; tabs and other whitespace are kept.
        final String accountText = TextHelper.getEditText(xtEditAccount).replaceAll(" +", "");
        if (TextHelper.isEmpty(accountText)) {
            ToastHelper.show("请输入游尘账号或手机号!");
            return;
        }
        // The password gets the same space stripping before the empty check.
        final String password = TextHelper.getEditText(xtEditPassword).replaceAll(" +", "");
        if (TextHelper.isEmpty(password)) {
            ToastHelper.show("请输入账号密码!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", accountText);
        params.put("password", password);
        if (loadingDialogWrapper != null && getUserVisibleHint()) {
            loadingDialogWrapper.show();
        }
        // prepare turns the raw response string into ResultBody<Account>, and onSuccess then
        // receives that parsed body.
        ClientRequest.with().post(HostConstants.login, params, new Callback.PrepareCallback<String, ResultBody<Account>>() {

            @Override
            public ResultBody<Account> prepare(String result) throws Throwable {
                return Account.format(result);
            }

            @Override
            public void onSuccess(final ResultBody<Account> result) {
                // The mode is written before the response code is checked, so it is stored as
                // ACCOUNT even when the server rejects the login.
                PreferencesHelper.getDefault().put("auth_mode", AuthType.ACCOUNT.name());
                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }
                // Only code 200 counts as success. The name saved is the entered account text with
                // spaces removed, not a field taken from the response.
                if (result.getCode() == 200) {
                    final Account account = result.getData();
                    AccountManager.with().save(account, accountText, AuthType.ACCOUNT, new Callback.Callable<Boolean>() {
                        @Override
                        public void call(Boolean e) {
                            if (onAuthResultCallback != null) {
                                // e is the outcome of the local save; false is reported as -2,
                                // which keeps it apart from -1 for network problems and from the
                                // server's own codes.
                                if (e) {
                                    onAuthResultCallback.onAuthSuccess(account, AuthType.ACCOUNT);
                                } else {
                                    onAuthResultCallback.onAuthFailure(-2, "登录失败");
                                }
                            }
                        }
                    });
                } else {
                    LogHelper.e("登录失败:" + result.getMsg());
                    if (onAuthResultCallback != null) {
                        onAuthResultCallback.onAuthFailure(result.getCode(), result.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }
                if (onAuthResultCallback != null) {
                    onAuthResultCallback.onAuthFailure(-1, "网络异常");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }
                if (onAuthResultCallback != null) {
                    // A cancellation is reported with the same -1 code and message as a network
                    // error, so callers cannot tell the two apart.
                    onAuthResultCallback.onAuthFailure(-1, "网络异常");
                }
            }

        });
    }

}
