/*
 * Holds the uid, nickname and play token returned by a secondary-account login. format parses the
 * answer's data object into it.
 */
package com.cylanex.sdk.ui.data.model;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondaryAccountLoginResult {

    private String uid;
    private String nickname;
    private String userPlayToken;

    /**
     * This constructor is public, unlike the JSON constructors of the other models, so code
     * outside this package can build one from an object; absent keys give empty strings.
     */
    public SecondaryAccountLoginResult(JSONObject object) {
        uid = object.optString("uid");
        nickname = object.optString("nickname");
        userPlayToken = object.optString("userPlayToken");
    }

    public static ResultBody<SecondaryAccountLoginResult> format(String rawData) throws JSONException {
        return Json.object(rawData, SecondaryAccountLoginResult::new);
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserPlayToken() {
        return userPlayToken;
    }
}
