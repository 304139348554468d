package com.cylanex.sdk.open.api;

import com.cylanex.sdk.open.data.AuthResult;

/**
 * Delivers an AuthResult, registered through setOnSecondAccountSwitchCallbacks.
 */
public interface OnSecondAccountSwitchCallbacks {

    void onCallback(AuthResult result);
}
