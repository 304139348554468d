/*
 * Holds one comment message, parsed by format through Json.list like the other message lists. The
 * constructor is package-private, so outside this package one can only be obtained from format.
 */
package com.cylanex.sdk.ui.data.model;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A comment the player sent and the reply to it. status 1: replied.
 */
public class CommentMessageList {

    private String message;
    private String replyMessage;
    private String createTime;
    private int isRead;
    private int status;

    CommentMessageList(JSONObject object) {
        message = object.optString("message");
        // A missing reply reads as an empty string rather than null.
        replyMessage = object.optString("replyMessage");
        createTime = object.optString("createTime");
        isRead = object.optInt("isRead");
        // A missing isRead or status reads as 0, and status 0 does not mean replied.
        status = object.optInt("status");
    }

    public static ResultBody<List<CommentMessageList>> format(String rawData) throws JSONException {
        return Json.list(rawData, CommentMessageList::new);
    }

    public String getMessage() {
        return message;
    }

    public String getReplyMessage() {
        return replyMessage;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getStatus() {
        return status;
    }
}
