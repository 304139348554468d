/*
 * Models one notice read from JSON. format parses a server answer whose data holds the counts and
 * a notice array, builds a MessageBody of notices, and wraps it in a new ResultBody with the first
 * parse's code and message.
 */
package com.cylanex.sdk.ui.data.model;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A notice. isRead 1: read.
 */
public class NoticeMessageList {

    private String id;
    private String title;
    private String description;
    private String createTime;
    private int isRead;

    /**
     * Missing keys give empty strings and a read flag of 0, because the opt getters fall back
     * instead of throwing.
     */
    NoticeMessageList(JSONObject object) {
        id = object.optString("id");
        title = object.optString("title");
        description = object.optString("description");
        createTime = object.optString("createTime");
        isRead = object.optInt("isRead");
    }

    /**
     * The data is never null: counts and list stay 0 and empty when the answer has none.
     */
    public static ResultBody<MessageBody<List<NoticeMessageList>>> format(String rawData) throws JSONException {
        ResultBody<String> body = ResultBody.format(rawData);
        // Null data is replaced by an empty object, so the opt reads below fall back to 0 instead
        // of failing; data that is not a valid object still throws JSONException.
        JSONObject data = new JSONObject(body.getData() == null ? "{}" : body.getData());
        MessageBody<List<NoticeMessageList>> messageBody = new MessageBody<>();
        messageBody.total = data.optInt("total");
        messageBody.readTotal = data.optInt("readTotal");
        messageBody.message = Json.list(data.optJSONArray("message"), NoticeMessageList::new);
        // Callers check the code and message of this result the same way as for any other
        // ResultBody.
        return ResultBody.create(messageBody, body.getCode(), body.getMsg());
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsRead() {
        return isRead;
    }
}
