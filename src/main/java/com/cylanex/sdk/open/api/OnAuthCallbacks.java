package com.cylanex.sdk.open.api;

import com.cylanex.sdk.open.data.AuthResult;

/**
 * Login outcome: an AuthResult on success, or an error code and message.
 */
public interface OnAuthCallbacks {

    void onAuthSuccess(AuthResult result);

    void onAuthFailure(int code, String msg);
}
