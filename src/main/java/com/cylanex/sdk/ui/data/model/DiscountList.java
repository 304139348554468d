/*
 * Holds one coupon from the server's discount list, built by format through Json.list. Amount,
 * threshold, range and expire are kept as the server's text rather than as numbers. is_receive is
 * the only field that can change after parsing.
 */
package com.cylanex.sdk.ui.data.model;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class DiscountList {

    private int id;
    private String name;
    private String amount;
    private String threshold;
    private String range;
    private String expire;
    private int is_receive;
    private int is_term;

    DiscountList(JSONObject object) {
        // id and the two flags read as 0 when their members are missing.
        id = object.optInt("id");
        name = object.optString("name");
        amount = object.optString("amount");
        threshold = object.optString("threshold");
        range = object.optString("range");
        expire = object.optString("expire");
        is_receive = object.optInt("is_receive");
        is_term = object.optInt("is_term");
    }

    public static ResultBody<List<DiscountList>> format(String rawData) throws JSONException {
        return Json.list(rawData, DiscountList::new);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getThreshold() {
        return threshold;
    }

    public String getRange() {
        return range;
    }

    public String getExpire() {
        return expire;
    }

    public int getIs_receive() {
        return is_receive;
    }

    /**
     * Changes only this object; nothing here sends the change to the server.
     */
    public void setIs_receive(int is_receive) {
        this.is_receive = is_receive;
    }

    public int getIs_term() {
        return is_term;
    }
}
