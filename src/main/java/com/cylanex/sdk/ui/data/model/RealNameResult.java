/*
 * Holds the real name and ID card from a real-name answer. format parses the answer's data object
 * into it, and absent keys read as empty strings.
 */
package com.cylanex.sdk.ui.data.model;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameResult {

    private String realName;
    private String idCard;

    RealNameResult(JSONObject object) {
        realName = object.optString("realName");
        idCard = object.optString("idCard");
    }

    public static ResultBody<RealNameResult> format(String rawData) throws JSONException {
        return Json.object(rawData, RealNameResult::new);
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }
}
