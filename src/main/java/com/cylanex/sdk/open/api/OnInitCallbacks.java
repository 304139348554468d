package com.cylanex.sdk.open.api;

/**
 * Outcome of register: success, or failure with a text reason.
 */
public interface OnInitCallbacks {

    void onInitSuccess();

    void onInitFailure(String failure);
}
