/*
 * Parses a recharge order answer. format hands the data object to the constructor. The constructor
 * reads the order number and builds the pay-method and coupon lists by passing each array, with
 * the matching constructor, to Json.list. PayList is nested here, while coupons use their own
 * Parcelable class.
 */
package com.cylanex.sdk.ui.data.model;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * An order the server made for a recharge, with the pay methods and the coupons usable on it.
 */
public class RechargeOrder {

    private String order_no;
    private List<PayList> payList;
    private List<RechargeOrderCouponList> couponList;

    /**
     * The JSONException thrown by the nested list parsing passes up through format to its caller.
     */
    RechargeOrder(JSONObject object) throws JSONException {
        order_no = object.optString("order_no");
        payList = Json.list(object.optJSONArray("payList"), PayList::new);
        couponList = Json.list(object.optJSONArray("couponList"), RechargeOrderCouponList::new);
    }

    public static ResultBody<RechargeOrder> format(String rawData) throws JSONException {
        return Json.object(rawData, RechargeOrder::new);
    }

    public String getOrder_no() {
        return order_no;
    }

    public List<PayList> getPayList() {
        return payList;
    }

    public List<RechargeOrderCouponList> getCouponList() {
        return couponList;
    }

    /**
     * A pay method and whether it is open.
     */
    public static class PayList {

        private String pay_code;
        private boolean pay_status;

        PayList(JSONObject object) {
            pay_code = object.optString("pay_code");
            // A missing pay_status reads as false, so a method with no status is treated as
            // closed.
            pay_status = object.optBoolean("pay_status");
        }

        public String getPayCode() {
            return pay_code;
        }

        public boolean getPayStatus() {
            return pay_status;
        }
    }
}
