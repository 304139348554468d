package com.cylanex.sdk.open.api;

/**
 * Result of setUserPlayerCharacters: success, or failure with a message.
 */
public interface OnUserPlayerCharactersCallbacks {

    void onSuccess();

    void onFailure(String msg);
}
