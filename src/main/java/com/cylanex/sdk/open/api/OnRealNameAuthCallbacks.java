package com.cylanex.sdk.open.api;

import com.cylanex.sdk.open.data.AuthResult;

/**
 * Delivers the AuthResult after real-name verification; its code tells the outcome.
 */
public interface OnRealNameAuthCallbacks {

    void onCallback(AuthResult result);
}
