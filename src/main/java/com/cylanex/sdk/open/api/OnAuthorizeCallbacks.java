package com.cylanex.sdk.open.api;

/**
 * Answer from the privacy agreement dialog: the player accepted or refused.
 */
public interface OnAuthorizeCallbacks {

    void onGranted();

    void onDenied();
}
