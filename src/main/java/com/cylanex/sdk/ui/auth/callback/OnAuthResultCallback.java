/*
 * UserApiProvider implements it, and LoginDialog passes it to the account tab and to the broadcast
 * receiver.
 */
package com.cylanex.sdk.ui.auth.callback;

import com.cylanex.sdk.ui.auth.AuthType;
import com.cylanex.sdk.ui.data.model.Account;

/**
 * 登录页认证结果回调
 */
public interface OnAuthResultCallback {

    void onAuthSuccess(Account account, AuthType authType);

    void onAuthFailure(int code, String msg);
}
