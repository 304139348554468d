/*
 * Turns the server's envelope text into a typed ResultBody. ResultBody.format first splits off
 * code and msg, then a Parser builds the data from its JSON text, either as one object or as a
 * list of objects. Null data stays null rather than becoming an empty object or list, so callers
 * check it before use.
 */
package com.cylanex.sdk.ui.data.model;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Json {

    /**
     * A parser may throw JSONException, which passes straight out of object and list.
     */
    interface Parser<T> {
        T parse(JSONObject object) throws JSONException;
    }

    static <T> ResultBody<T> object(String raw, Parser<T> parser) throws JSONException {
        ResultBody<String> body = ResultBody.format(raw);
        String data = body.getData();
        // Data that isn't a JSON object throws JSONException to the caller.
        return ResultBody.create(data == null ? null : parser.parse(new JSONObject(data)), body.getCode(), body.getMsg());
    }

    static <T> ResultBody<List<T>> list(String raw, Parser<T> parser) throws JSONException {
        ResultBody<String> body = ResultBody.format(raw);
        String data = body.getData();
        return ResultBody.create(data == null ? null : list(new JSONArray(data), parser), body.getCode(), body.getMsg());
    }

    static <T> List<T> list(JSONArray array, Parser<T> parser) throws JSONException {
        List<T> list = new ArrayList<>();
        // The null check lets this overload take null and return an empty list; an element that
        // isn't an object throws.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(parser.parse(array.getJSONObject(i)));
        }
        return list;
    }
}
