/*
 * Models one welfare-coin record with its category, amount, type name and creation time, all kept
 * as the server's strings. format passes the raw answer and this constructor to Json.list.
 */
package com.cylanex.sdk.ui.data.model;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class WelfareCoinRecord {

    private String type_cate;
    private String amount;
    private String type_name;
    private String createtime;

    WelfareCoinRecord(JSONObject object) {
        type_cate = object.optString("type_cate");
        // amount stays text, so any sum or sign must be parsed by the caller.
        amount = object.optString("amount");
        type_name = object.optString("type_name");
        createtime = object.optString("createtime");
    }

    public static ResultBody<List<WelfareCoinRecord>> format(String rawData) throws JSONException {
        return Json.list(rawData, WelfareCoinRecord::new);
    }

    public String getType_cate() {
        return type_cate;
    }

    public String getAmount() {
        return amount;
    }

    public String getType_name() {
        return type_name;
    }

    public String getCreatetime() {
        return createtime;
    }
}
