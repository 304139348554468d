package com.cylanex.sdk.open.api;

/**
 * Recharge outcome: the order number on success, or an error code and message.
 */
public interface OnRechargeResultCallbacks {

    void onRechargeSuccess(String orderNo);

    void onRechargeFailure(int code, String msg);
}
