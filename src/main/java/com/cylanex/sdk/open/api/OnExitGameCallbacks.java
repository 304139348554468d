package com.cylanex.sdk.open.api;

/**
 * Single no-argument notice used by the exit dialog and setOnExitGameCallback.
 */
public interface OnExitGameCallbacks {

    void onCallback();
}
