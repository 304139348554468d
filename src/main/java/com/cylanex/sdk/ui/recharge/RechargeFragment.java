/*
 * Holds the game's order details in its arguments and, when its data is initialized, posts them
 * with the saved tokens and game id to create an order. It then fills the payment-method view from
 * that order's pay list. The created order, the picked method and the picked coupon live in fields
 * that the pay button reads, and paying does nothing until both an order and a method exist. A 200
 * answer to the pay request hands the returned order number and pay URL to PayDispatcher and
 * closes the dialog.
 */
package com.cylanex.sdk.ui.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylanex.sdk.core.base.BaseDialogFragment;
import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.callback.OnConsumer;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.core.util.ViewHelper;
import com.cylanex.sdk.open.data.OrderBody;
import com.cylanex.sdk.ui.common.TokenExceedAlertDialog;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.db.OptionManager;
import com.cylanex.sdk.ui.data.model.RechargeOrder;
import com.cylanex.sdk.ui.data.model.RechargeOrderCouponList;
import com.cylanex.sdk.ui.pay.PayDispatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The recharge dialog: shows the game's order, creates it on the server, and pays it with the
 * chosen method and coupon through PayDispatcher.
 */
public class RechargeFragment extends BaseDialogFragment {

    /**
     * Argument keys: toBundle writes them and initView and initData read them, so all three must
     * use the same keys.
     */
    private static final String EXTRA_PRODUCT_NAME = "product_name";
    private static final String EXTRA_AMOUNT = "amount";
    private static final String EXTRA_CP_ORDER_NO = "cp_order_no";
    private static final String EXTRA_EXTRA = "extra";

    private OrderPaymentMethodView paymentMethodView;
    private TextView tvCoupon;
    private RechargeOrder order;
    private RechargeOrderCouponList coupon;
    /**
     * Starts at NOT_AT_ALL so payOrder refuses to pay until the payment-method view reports a
     * choice.
     */
    private int payMethod = OrderPaymentMethodView.NOT_AT_ALL;

    /**
     * Copies the OrderBody's four strings into fragment arguments. This bundle must be set as the
     * arguments before the view is built, because initView and initData read getArguments()
     * without a null check.
     */
    public static Bundle toBundle(OrderBody body) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PRODUCT_NAME, body.getProductName());
        bundle.putString(EXTRA_AMOUNT, body.getAmount());
        bundle.putString(EXTRA_CP_ORDER_NO, body.getCpOrderNo());
        bundle.putString(EXTRA_EXTRA, body.getExtra());
        return bundle;
    }

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_recharge";
    }

    @Override
    protected void initView(View view) {
        TextView tvProductName = findViewById(view, "xt_tv_product_name");
        tvProductName.setText(getArguments().getString(EXTRA_PRODUCT_NAME));
        TextView tvAmount = findViewById(view, "xt_tv_amount");
        // The raw amount string is shown with a unit suffix and no number formatting, so "6.00"
        // becomes "6.00元".
        tvAmount.setText(String.format("%s元", getArguments().getString(EXTRA_AMOUNT)));
        paymentMethodView = findViewById(view, "xt_payment_method_view");
        // Set before any selection: the view calls it with no null check.
        paymentMethodView.setOnCheckedCallBack(new OrderPaymentMethodView.OnCheckedCallBack() {
            @Override
            public void getSelectBack(int flag) {
                payMethod = flag;
            }
        });
        tvCoupon = findViewById(view, "xt_tv_coupon");
        ViewHelper.setSingleClick(tvCoupon, v -> showCouponList());
        ViewHelper.setSingleClick(findViewById(view, "xt_tv_pay"), v -> payOrder());
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        Map<String, String> params = new HashMap<>();
        params.put("token", AccountManager.with().getToken());
        params.put("user_play_token", AccountManager.with().getUserPlayToken());
        params.put("game_id", OptionManager.with().getGameId());
        params.put("product_name", args.getString(EXTRA_PRODUCT_NAME));
        params.put("amount", args.getString(EXTRA_AMOUNT));
        params.put("cp_order_no", args.getString(EXTRA_CP_ORDER_NO));
        params.put("extra", args.getString(EXTRA_EXTRA));
        // Each run of initData creates a new order on the server and, on success, overwrites the
        // order field.
        ClientRequest.with().post(HostConstants.createOrder, params, new Callback.PrepareCallback<String, ResultBody<RechargeOrder>>() {
            @Override
            public ResultBody<RechargeOrder> prepare(String rawResult) throws Throwable {
                return RechargeOrder.format(rawResult);
            }

            @Override
            public void onSuccess(ResultBody<RechargeOrder> result) {
                if (result.getCode() == 200) {
                    order = result.getData();
                    // order is stored before the pay list is shown, so once a method can be
                    // picked, payOrder and showCouponList find a non-null order.
                    paymentMethodView.setPayMethodList(order.getPayList());
                } else if (result.getCode() == 1001) {
                    // Code 1001 shows TokenExceedAlertDialog and closes this dialog, since there
                    // is no order to pay.
                    TokenExceedAlertDialog.show(getActivity());
                    dismissAllowingStateLoss();
                } else {
                    ToastHelper.show(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After a failure or a cancellation order stays null, so the coupon and pay
                // buttons do nothing.
                ToastHelper.show("创建订单失败!");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastHelper.show("创建订单失败!");
            }
        });
    }

    /**
     * Picking a coupon marks it as the only selected one; the cancel button drops the coupon.
     */
    private void showCouponList() {
        // Until the order arrives there is no coupon list, so taps are ignored.
        if (order == null) {
            return;
        }
        RechargeCouponListDialog dialog = new RechargeCouponListDialog();
        dialog.setOnSelectedCallbacks(new OnConsumer<RechargeOrderCouponList>() {
            @Override
            public void accept(RechargeOrderCouponList item) {
                selectCoupon(item);
            }
        });
        dialog.setOnCancelCallbacks(() -> selectCoupon(null));
        dialog.showDialog(getFragmentManager(), "RechargeCouponListDialog", RechargeCouponListDialog.toBundle(order.getCouponList()));
    }

    /**
     * Selection compares by identity, so only the exact object from the order's list is marked,
     * and null clears every flag. The field and the label change together, so the label always
     * shows what payOrder will send.
     */
    private void selectCoupon(RechargeOrderCouponList item) {
        coupon = item;
        for (RechargeOrderCouponList each : order.getCouponList()) {
            each.setSelected(each == item);
        }
        tvCoupon.setText(item != null ? item.getDesc() : "选择优惠券");
    }

    private void payOrder() {
        // This check comes first, so a missing method always gets a toast, while a missing order
        // is ignored silently.
        if (payMethod == OrderPaymentMethodView.NOT_AT_ALL) {
            ToastHelper.show("请选择支付方式");
            return;
        }
        if (order == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", AccountManager.with().getToken());
        params.put("order_no", order.getOrder_no());
        // Any selected method other than WX_SELECT sends PAYMENT_METHOD_ALIPAY.
        params.put("pay_code", payMethod == OrderPaymentMethodView.WX_SELECT ? PayDispatcher.PAYMENT_METHOD_WECHAT : PayDispatcher.PAYMENT_METHOD_ALIPAY);
        // With no coupon an empty coupon_id is still sent, rather than the key being left out.
        params.put("coupon_id", coupon != null ? String.valueOf(coupon.getId()) : "");
        ClientRequest.with().post(HostConstants.payOrder, params, new Callback.PrepareCallback<String, ResultBody<JSONObject>>() {
            @Override
            public ResultBody<JSONObject> prepare(String rawResult) throws Throwable {
                ResultBody<String> body = ResultBody.format(rawResult);
                // Only a 200 answer's data is parsed as JSON. Other codes carry null data, which
                // onSuccess does not read for them.
                return ResultBody.create(body.getCode() == 200 ? new JSONObject(body.getData()) : null, body.getCode(), body.getMsg());
            }

            @Override
            public void onSuccess(ResultBody<JSONObject> result) {
                if (result.getCode() == 200) {
                    // Uses the order number and pay URL from this answer, not the ones from order
                    // creation.
                    PayDispatcher.with().pay(getActivity(), result.getData().optString("order_no"), result.getData().optString("pay_url"));
                    dismissAllowingStateLoss();
                } else if (result.getCode() == 1001) {
                    // Unlike the create step, code 1001 here leaves the dialog open.
                    TokenExceedAlertDialog.show(getActivity());
                } else {
                    ToastHelper.show(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastHelper.show("支付失败!");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastHelper.show("支付失败!");
            }
        });
    }
}
