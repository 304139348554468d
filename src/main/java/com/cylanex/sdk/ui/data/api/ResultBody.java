/*
 * Wraps the server's answer envelope as an immutable code, message and typed data. format parses
 * raw text into a ResultBody<String> whose data is still JSON text, which the model parsers then
 * turn into their own types; create builds one directly, with or without data.
 */
package com.cylanex.sdk.ui.data.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer {"code":int,"msg":string,"data":...}. Code 200 is success.
 */
public class ResultBody<T> {

    private final int code;
    private final String msg;
    private final T data;

    private ResultBody(T data, int code, String msg) {
        this.data = data;
        this.code = code;
        this.msg = msg;
    }

    public static <T> ResultBody<T> create(T data, int code, String msg) {
        return new ResultBody<>(data, code, msg);
    }

    public static <T> ResultBody<T> create(int code, String msg) {
        return new ResultBody<>(null, code, msg);
    }

    /**
     * The data is the JSON text of the "data" member, null when that is null or missing.
     */
    public static ResultBody<String> format(String rawJson) throws JSONException {
        JSONObject object = new JSONObject(rawJson);
        // opt gives null for a missing key and JSONObject.NULL for an explicit null, and both
        // become null data so callers test only one case; an object or array becomes its JSON
        // text, and a number such as 5 becomes "5".
        Object data = object.opt("data");
        // A missing code reads as 0 and a missing msg as an empty string, so a reply without a
        // code never counts as success.
        return create(data == null || data == JSONObject.NULL ? null : data.toString(), object.optInt("code"), object.optString("msg"));
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultBody{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
