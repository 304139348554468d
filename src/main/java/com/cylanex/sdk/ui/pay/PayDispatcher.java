/*
 * Opens the pay URL with a VIEW intent. Then, when the game's activity next resumes, it posts the
 * saved token and the order number to the order-status endpoint and turns the answer into one call
 * on the recharge callback. The callback is a field on the shared instance and is read only when
 * the answer arrives, so the callback set last receives the result. On failure the server's code
 * and message are passed through; code 0 means the order was found but not paid, and -1 means the
 * request failed or was cancelled.
 */
package com.cylanex.sdk.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.lifecycle.ActivityLifecycleCompat;
import com.cylanex.sdk.open.api.OnRechargeResultCallbacks;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Opens an order's pay URL and reports the order's status to the game's recharge callback, which
 * is a single slot: each recharge replaces it.
 */
public class PayDispatcher {

    /** The server's pay_code values. */
    public static String PAYMENT_METHOD_ALIPAY = "alipay";
    public static String PAYMENT_METHOD_WECHAT = "wxpay";

    /**
     * Built eagerly; with() always returns this one instance, so every caller shares the callback
     * field.
     */
    private static final PayDispatcher INSTANCE = new PayDispatcher();
    private OnRechargeResultCallbacks callback;

    public static PayDispatcher with() {
        return INSTANCE;
    }

    public void setCallback(OnRechargeResultCallbacks callback) {
        this.callback = callback;
    }

    /**
     * Opens the pay page; once the game's activity is resumed after it (the player is back), asks
     * the server once whether the order is paid.
     */
    public void pay(Activity activity, final String orderNo, String payUrl) {
        // Uri.parse does not validate the URL. If no app handles the intent, startActivity throws
        // ActivityNotFoundException before the resume watcher is created.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)));
        new ActivityLifecycleCompat(activity) {
            @Override
            protected boolean onResume(Activity resumed) {
                // orderNo is captured from this pay call, so each pay queries its own order.
                queryOrderStatus(orderNo);
                return true;
            }

            @Override
            protected void onDestroy(Activity destroyed) {
            }
        };
    }

    private void queryOrderStatus(final String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("token", AccountManager.with().getToken());
        params.put("order_no", orderNo);
        ClientRequest.with().post(HostConstants.getOrderStatus, params, new Callback.PrepareCallback<String, ResultBody<Integer>>() {
            @Override
            public ResultBody<Integer> prepare(String rawResult) throws Throwable {
                ResultBody<String> body = ResultBody.format(rawResult);
                // pay_status 1 is paid; anything else is unpaid.
                int payStatus = body.getCode() == 200 ? new JSONObject(body.getData()).optInt("pay_status") : 0;
                // Rewraps the answer as an Integer body that keeps the server's code and message,
                // so onSuccess can tell a server error from an unpaid order. For example, code 200
                // with data {"pay_status":1} gives data 1, while code 500 gives data 0 with code
                // 500.
                return ResultBody.create(payStatus, body.getCode(), body.getMsg());
            }

            @Override
            public void onSuccess(ResultBody<Integer> result) {
                if (callback == null) {
                    return;
                }
                // The code is checked before the paid flag because a non-200 answer always carries
                // a flag of 0.
                if (result.getCode() != 200) {
                    callback.onRechargeFailure(result.getCode(), result.getMsg());
                } else if (result.getData() == 1) {
                    callback.onRechargeSuccess(orderNo);
                } else {
                    // Code 0 means the query worked but pay_status was not 1, for example 0, 2 or
                    // a missing key, which optInt reads as 0.
                    callback.onRechargeFailure(0, "订单未支付");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onRechargeFailure(-1, "查询订单失败!");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled query is reported exactly like a failed one, with code -1.
                onError(cex, false);
            }
        });
    }
}
