package com.cylanex.sdk.open.api;

/**
 * Single no-argument notice for a logout, registered with setOnLogoutCallback.
 */
public interface OnLogoutCallbacks {

    void onCallback();
}
