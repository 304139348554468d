/*
 * Models one coupon on a recharge order. RechargeOrder's constructor builds it from JSON, and the
 * class implements Parcelable so it can be passed between components. selected starts false after
 * JSON parsing and changes only through setSelected. Unlike the server fields, it still survives
 * parceling, because writeToParcel includes it.
 */
package com.cylanex.sdk.ui.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A coupon usable on an order. selected is local state.
 */
public class RechargeOrderCouponList implements Parcelable {

    private String id;
    private String desc;
    /**
     * amount, startFee and expire stay strings exactly as sent, so callers must parse them when
     * they need numbers or dates.
     */
    private String amount;
    private String startFee;
    private String expire;
    private boolean selected;

    RechargeOrderCouponList(JSONObject object) {
        id = object.optString("id");
        desc = object.optString("desc");
        amount = object.optString("amount");
        startFee = object.optString("startFee");
        expire = object.optString("expire");
    }

    /**
     * Reads the five strings and then the selected flag, matching writeToParcel's order.
     */
    private RechargeOrderCouponList(Parcel in) {
        id = in.readString();
        desc = in.readString();
        amount = in.readString();
        startFee = in.readString();
        expire = in.readString();
        selected = in.readInt() == 1;
    }

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public String getAmount() {
        return amount;
    }

    public String getStartFee() {
        return startFee;
    }

    public String getExpire() {
        return expire;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this object's local flag; nothing here sends it to the server.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(desc);
        dest.writeString(amount);
        dest.writeString(startFee);
        dest.writeString(expire);
        // Written last as 1 or 0, so a selection survives moving the coupon across components.
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<RechargeOrderCouponList> CREATOR = new Creator<RechargeOrderCouponList>() {
        @Override
        public RechargeOrderCouponList createFromParcel(Parcel in) {
            return new RechargeOrderCouponList(in);
        }

        @Override
        public RechargeOrderCouponList[] newArray(int size) {
            return new RechargeOrderCouponList[size];
        }
    };
}
