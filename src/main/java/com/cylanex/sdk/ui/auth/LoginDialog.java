/*
 * Hosts two login tabs in one dialog and swaps a new child fragment into a container whenever a
 * tab is chosen. It opens on the tab named by the stored "auth_mode" preference. The result
 * callback set from outside is passed to the account fragment and to the broadcast receiver when
 * each is created, so setOnAuthResultCallback must run before the dialog is shown. The receiver is
 * registered in initData and released in onDismiss.
 */
package com.cylanex.sdk.ui.auth;

import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylanex.sdk.core.base.BaseDialogFragment;
import com.cylanex.sdk.core.util.PreferencesHelper;
import com.cylanex.sdk.ui.auth.callback.OnAuthResultCallback;

/**
 * The login dialog: account login and app-auth login as two tabs. The app-auth receiver is
 * registered while the dialog is shown and unregistered when it is dismissed.
 */
public class LoginDialog extends BaseDialogFragment {

    /**
     * This value is captured when the fragments and the receiver are created, so setting it later
     * does not reach them.
     */
    private OnAuthResultCallback onAuthResultCallback;
    private AuthBroadcastReceiver authBroadcastReceiver;
    private FrameLayout container;
    private TextView accountTab;
    private TextView appAuthTab;

    public void setOnAuthResultCallback(OnAuthResultCallback callback) {
        this.onAuthResultCallback = callback;
    }

    @Override
    protected String getLayoutResName() {
        return "yc_dialog_login";
    }

    @Override
    protected void initView(View view) {
        container = findViewById(view, "xt_login_container");
        accountTab = findViewById(view, "xt_tab_account");
        appAuthTab = findViewById(view, "xt_tab_app_auth");
        accountTab.setOnClickListener(v -> showTab(AuthType.ACCOUNT));
        appAuthTab.setOnClickListener(v -> showTab(AuthType.APP_AUTH));
    }

    @Override
    protected void initData() {
        // The tab of the last successful login comes first.
        String authMode = PreferencesHelper.getDefault().getString("auth_mode", AuthType.ACCOUNT.name());
        // Any stored value other than "APP_AUTH", including the "ACCOUNT" default used when
        // nothing is stored, opens the account tab.
        showTab(AuthType.APP_AUTH.name().equals(authMode) ? AuthType.APP_AUTH : AuthType.ACCOUNT);
        // The null check stops a repeated initData call from registering a second receiver.
        if (authBroadcastReceiver == null) {
            authBroadcastReceiver = AuthBroadcastReceiver.register(getActivity(), onAuthResultCallback);
        }
    }

    /**
     * Highlights the chosen tab and greys the other, then replaces the container's fragment with a
     * new instance, so switching tabs throws away the previous tab's input.
     */
    private void showTab(AuthType authType) {
        boolean account = authType == AuthType.ACCOUNT;
        accountTab.setTextColor(account ? Color.parseColor("#0FC8C8") : Color.parseColor("#8a8a8a"));
        appAuthTab.setTextColor(account ? Color.parseColor("#8a8a8a") : Color.parseColor("#0FC8C8"));
        Fragment fragment;
        if (account) {
            AccountLoginFragment accountLoginFragment = new AccountLoginFragment();
            accountLoginFragment.setOnAuthResultCallback(onAuthResultCallback);
            fragment = accountLoginFragment;
        } else {
            fragment = new AppAuthLoginFragment();
        }
        // commitAllowingStateLoss avoids the exception a plain commit throws once state is saved,
        // but the change may be lost if the state is restored.
        getChildFragmentManager().beginTransaction().replace(container.getId(), fragment).commitAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // getActivity is null once the fragment is detached. Clearing the field lets a later
        // initData register again.
        if (authBroadcastReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(authBroadcastReceiver);
            authBroadcastReceiver = null;
        }
        super.onDismiss(dialog);
    }
}
