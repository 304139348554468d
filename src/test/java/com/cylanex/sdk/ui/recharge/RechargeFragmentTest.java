/*
 * Drives YCSDKApi.recharge through the recharge dialog against the standIn server. Every test
 * reads the callback's outcome from the shared result field. The open helper signs in, registers
 * with standIn's port, starts a recharge and waits until the pay rows are shown. Coming back from
 * the pay page is played by pausing and resuming the activity, and only then is a result expected.
 */
package com.cylanex.sdk.ui.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylanex.sdk.SdkTest;
import com.cylanex.sdk.core.util.ResHelper;
import com.cylanex.sdk.open.YCSDKApi;
import com.cylanex.sdk.open.api.OnRechargeResultCallbacks;
import com.cylanex.sdk.open.data.OrderBody;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.RechargeOrder;
import com.cylanex.sdk.ui.data.model.RechargeOrderCouponList;
import com.cylanex.sdk.ui.pay.PayDispatcher;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class RechargeFragmentTest extends SdkTest {

    /**
     * Null until a callback runs. Success writes "paid <orderNo>" and failure writes "<code>
     * <msg>", so one string assertion covers either branch.
     */
    private String result;
    private final OnRechargeResultCallbacks callback = new OnRechargeResultCallbacks() {
        @Override
        public void onRechargeSuccess(String orderNo) {
            result = "paid " + orderNo;
        }

        @Override
        public void onRechargeFailure(int code, String msg) {
            result = code + " " + msg;
        }
    };

    private void recharge() {
        // The product name and amount given here are what dialogShowsOrderAndServerPayMethods
        // expects to see shown.
        YCSDKApi.with().recharge(new OrderBody("648钻石", "128.00", "cp-1", "x"), callback);
    }

    /** Signs in, opens the recharge dialog and waits for the server's order. */
    private View open() {
        signIn();
        // The ipAddress in the JSON carries standIn's port.
        YCSDKApi.with().register(activity, "{\"gameId\":\"1\",\"ipAddress\":\"127.0.0.1:" + standIn.port() + "\"}");
        recharge();
        await(() -> activity.getFragmentManager().findFragmentByTag("RechargeFragment") != null);
        View root = activity.getFragmentManager().findFragmentByTag("RechargeFragment").getView();
        // The pay rows are shown only once the server's methods arrive, so callers may click them
        // as soon as this returns.
        await(() -> view(root, "xt_rl_wx_select").getVisibility() == View.VISIBLE);
        return root;
    }

    private static <T extends View> T view(View root, String id) {
        return ResHelper.findViewById(root, id);
    }

    @Test
    public void rechargeBeforeLoginIsRefused() {
        recharge();
        assertEquals("请先登录", lastToast());
        assertNull(activity.getFragmentManager().findFragmentByTag("RechargeFragment"));
    }

    @Test
    public void dialogShowsOrderAndServerPayMethods() {
        View root = open();
        assertEquals("648钻石", ((TextView) view(root, "xt_tv_product_name")).getText().toString());
        // The amount is shown as given with 元 appended: "128.00" gives "128.00元".
        assertEquals("128.00元", ((TextView) view(root, "xt_tv_amount")).getText().toString());
        assertEquals(View.VISIBLE, view(root, "xt_rl_zfb_select").getVisibility());
    }

    @Test
    public void pickedCouponIsShownAndMarked() {
        View root = open();
        view(root, "xt_tv_coupon").performClick();
        await(() -> activity.getFragmentManager().findFragmentByTag("RechargeCouponListDialog") != null);
        ListView list = view(activity.getFragmentManager().findFragmentByTag("RechargeCouponListDialog").getView(), "xt_lv_list");
        // Picks the first coupon. Its label replaces the xt_tv_coupon text and the adapter's item
        // is flagged selected.
        list.performItemClick(null, 0, 0);
        assertEquals("10元代金券", ((TextView) view(root, "xt_tv_coupon")).getText().toString());
        assertTrue(((RechargeOrderCouponList) list.getAdapter().getItem(0)).isSelected());
    }

    /** The player comes back to the game from the pay page. */
    private void returnToGame() {
        // Waits because result changes only once a callback has run.
        controller.pause().resume();
        await(() -> result != null);
    }

    @Test
    public void payReportsUnpaidOnceThePlayerIsBack() throws InterruptedException {
        View root = open();
        view(root, "xt_rl_wx_select").performClick();
        view(root, "xt_tv_pay").performClick();
        // The pay click opens a VIEW intent whose data names the picked method, here
        // pay_code=wxpay.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("pay_code=wxpay"));
        // Sleeping and then idling the looper shows that no result arrives while the pay page is
        // up.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result);
        returnToGame();
        // standIn never marked this order paid, so the failure branch reports code 0.
        assertEquals("0 订单未支付", result);
    }

    @Test
    public void orderMarkedPaidReportsSuccess() {
        signIn();
        Map<String, String> params = new HashMap<>();
        params.put("token", AccountManager.with().getToken());
        params.put("user_play_token", AccountManager.with().getUserPlayToken());
        params.put("product_name", "60钻石");
        params.put("amount", "6.00");
        // Creates the order directly through HostConstants.createOrder, bypassing the dialog, to
        // get a real order number.
        ResultBody<RechargeOrder> order = post(HostConstants.createOrder, params, RechargeOrder::format);
        String orderNo = order.getData().getOrder_no();
        PayDispatcher.with().setCallback(callback);
        PayDispatcher.with().pay(activity, orderNo, "http://127.0.0.1:" + standIn.port() + "/page/pay/" + orderNo);
        // The order is marked paid after pay starts but before the return, so the check on resume
        // finds it paid.
        standIn.setOrderPaid(orderNo);
        returnToGame();
        assertEquals("paid " + orderNo, result);
    }

    @Test
    public void payWithoutMethodIsRefused() {
        View root = open();
        view(root, "xt_tv_pay").performClick();
        assertEquals("请选择支付方式", lastToast());
        // No pay page was started, so nothing is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
