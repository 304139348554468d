/*
 * Models a question's answer detail. format turns an answer whose data is one object into a
 * ResultBody holding it, and missing fields read as empty strings.
 */
package com.cylanex.sdk.ui.data.model;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A question's answer. content is the URL of its page.
 */
public class QuestionDetail {

    public String title;
    public String createTime;
    public String content;

    QuestionDetail(JSONObject object) {
        title = object.optString("title");
        createTime = object.optString("createTime");
        content = object.optString("content");
    }

    public static ResultBody<QuestionDetail> format(String rawData) throws JSONException {
        return Json.object(rawData, QuestionDetail::new);
    }
}
