/*
 * Values are set through the two static factories, since the private fields have no setters; the
 * getters read them back.
 */
package com.cylanex.sdk.open.data;

import android.text.TextUtils;

/**
 * What the game is told about a signed-in player. code: 1 with an ID number, 0 without, 2 under
 * 18, -1 failure.
 */
public class AuthResult {

    private int code;
    private String uid;
    private String nickname;
    private String token;
    private String realName;
    private String idCard;

    public static AuthResult buildRealNameAuthResult(String uid, String nickname, String token, String realName, String idCard) {
        // The code follows the ID number: a null or empty idCard gives 0, otherwise 1, so this
        // overload never yields 2 or -1.
        AuthResult result = buildRealNameAuthResult(TextUtils.isEmpty(idCard) ? 0 : 1);
        result.uid = uid;
        result.nickname = nickname;
        result.token = token;
        result.realName = realName;
        result.idCard = idCard;
        return result;
    }

    /**
     * Sets just the code; every string field stays null, as for a result carrying -1.
     */
    public static AuthResult buildRealNameAuthResult(int result) {
        AuthResult authResult = new AuthResult();
        authResult.code = result;
        return authResult;
    }

    public int getCode() {
        return code;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }
}
