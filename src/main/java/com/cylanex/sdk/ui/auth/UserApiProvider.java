package com.cylanex.sdk.ui.auth;

import android.app.Activity;

import com.cylanex.sdk.open.api.OnAuthCallbacks;
import com.cylanex.sdk.open.api.OnUserPlayerCharactersCallbacks;
import com.cylanex.sdk.open.data.RoleBody;
import com.cylanex.sdk.ui.auth.callback.OnAuthCompletedCallbacks;
import com.cylanex.sdk.ui.auth.callback.OnAuthResultCallback;
import com.cylanex.sdk.ui.data.model.Account;

public class UserApiProvider implements IUserApiProvider, OnAuthResultCallback {

    private final Activity activity;

    public UserApiProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void showAuthDialog() {
    }

    @Override
    public void setOnAuthCompletedCallbacks(OnAuthCompletedCallbacks callbacks) {
    }

    @Override
    public void login(OnAuthCallbacks callbacks) {
    }

    @Override
    public void logout(String token) {
    }

    @Override
    public void setUserPlayerCharacters(RoleBody roleBody, OnUserPlayerCharactersCallbacks callbacks) {
    }

    @Override
    public void onAuthSuccess(Account account, AuthType authType) {
    }

    @Override
    public void onAuthFailure(int code, String msg) {
    }
}
