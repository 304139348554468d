/*
 * Holds the main account's fields parsed from JSON. These come either from the server's login
 * answer through format or from the platform app's result intent through formatAppAuth;
 * AccountManager also rebuilds one from its stored keys.
 */
package com.cylanex.sdk.ui.data.model;

import android.content.Intent;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {

    private String token;
    private String uid;
    private String username;
    private String nickname;
    private String realName;
    private String idCard;

    public Account(JSONObject object) {
        // optString gives an empty string for a missing member, so no field here is null.
        token = object.optString("token");
        uid = object.optString("uid");
        username = object.optString("username");
        nickname = object.optString("nickname");
        realName = object.optString("realName");
        idCard = object.optString("idCard");
    }

    public static ResultBody<Account> format(String rawData) throws JSONException {
        // Keeps the envelope's code and msg; the account is null when the envelope's data is null
        // or missing.
        return Json.object(rawData, Account::new);
    }

    /**
     * Reads the platform app's answer: the extra "result" holds the same envelope as the server's,
     * with the account as data. No answer counts as cancelled (101).
     */
    public static ResultBody<Account> formatAppAuth(Intent intent) {
        String result = intent.getStringExtra("result");
        if (result == null) {
            return ResultBody.create(101, "取消登录");
        }
        try {
            // A result holding {"code":200,"data":{...}} yields code 200 with the account, while
            // text that isn't JSON, or data that isn't an object, becomes code -1.
            return format(result);
        } catch (JSONException e) {
            return ResultBody.create(-1, "授权数据错误");
        }
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }
}
