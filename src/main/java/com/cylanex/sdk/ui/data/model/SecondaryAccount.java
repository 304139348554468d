/*
 * Models one secondary account with its uid and nickname. format passes the raw answer and this
 * constructor to Json.list, and absent keys read as empty strings.
 */
package com.cylanex.sdk.ui.data.model;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SecondaryAccount {

    private String uid;
    private String nickname;

    SecondaryAccount(JSONObject object) {
        uid = object.optString("uid");
        nickname = object.optString("nickname");
    }

    public static ResultBody<List<SecondaryAccount>> format(String rawData) throws JSONException {
        return Json.list(rawData, SecondaryAccount::new);
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }
}
