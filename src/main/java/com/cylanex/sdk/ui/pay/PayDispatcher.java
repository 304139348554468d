package com.cylanex.sdk.ui.pay;

import com.cylanex.sdk.open.api.OnRechargeResultCallbacks;

/**
 * Opens an order's pay URL and reports the order's status to the game's recharge callback.
 */
public class PayDispatcher {

    public static String PAYMENT_METHOD_ALIPAY = "alipay";
    public static String PAYMENT_METHOD_WECHAT = "wxpay";

    private static final PayDispatcher INSTANCE = new PayDispatcher();
    private OnRechargeResultCallbacks callback;

    public static PayDispatcher with() {
        return INSTANCE;
    }

    public void setCallback(OnRechargeResultCallbacks callback) {
        this.callback = callback;
    }
}
