/*
 * Turns each broadcast carrying the authorization action into a login outcome.
 * Account.formatAppAuth parses the intent; code 101 is reported as a cancel, other non-200 codes
 * are passed on, and 200 saves the account under its own username before reporting success or a
 * failed save. register creates, wires and registers an instance on the given activity in one
 * call. It returns that same instance, which Android requires for unregisterReceiver.
 */
package com.cylanex.sdk.ui.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.util.PreferencesHelper;
import com.cylanex.sdk.ui.auth.callback.OnAuthResultCallback;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.Account;

public class AuthBroadcastReceiver extends BroadcastReceiver {

    /**
     * Only intents with exactly this action reach onReceive.
     */
    private static final String ACTION_AUTH_RECEIVER = "com.youcsy.gameapp.authorization";

    private OnAuthResultCallback callback;

    public static AuthBroadcastReceiver register(Activity context, OnAuthResultCallback callback) {
        AuthBroadcastReceiver authBroadcastReceiver = new AuthBroadcastReceiver();
        authBroadcastReceiver.setOnAppAuthLoginCallback(callback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_AUTH_RECEIVER);
        // The receiver is registered on the activity, so it must be unregistered before the
        // activity is destroyed; otherwise Android reports a leaked receiver.
        context.registerReceiver(authBroadcastReceiver, intentFilter);
        return authBroadcastReceiver;
    }

    public void setOnAppAuthLoginCallback(OnAuthResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final ResultBody<Account> resultBody = Account.formatAppAuth(intent);
        if (resultBody.getCode() == 101) {
            if (callback != null) {
                callback.onAuthFailure(101, "取消登录");
                return;
            }
        }
        if (resultBody.getCode() != 200) {
            if (callback != null) {
                callback.onAuthFailure(resultBody.getCode(), resultBody.getMsg());
            }
        } else {
            final Account account = resultBody.getData();
            // On this path the mode is set only for code 200, but it is written before the save
            // completes, so it stays APP_AUTH even if the save fails.
            PreferencesHelper.getDefault().put("auth_mode", AuthType.APP_AUTH.name());
            AccountManager.with().save(account, account.getUsername(), AuthType.APP_AUTH, new Callback.Callable<Boolean>() {
                @Override
                public void call(Boolean e) {
                    if (callback != null) {
                        if (e) {
                            callback.onAuthSuccess(account, AuthType.APP_AUTH);
                        } else {
                            // A failed save is reported with code 101, the same code used for a
                            // user cancel.
                            callback.onAuthFailure(101, "登录失败");
                        }
                    }
                }
            });
        }
    }

}
