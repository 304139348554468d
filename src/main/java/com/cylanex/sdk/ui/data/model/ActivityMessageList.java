/*
 * Holds one activity message from the server's list answer. format parses it through Json.list
 * into a ResultBody whose data is a list of these, in the order the server sent them.
 */
package com.cylanex.sdk.ui.data.model;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ActivityMessageList {

    private String title;
    private String description;
    private String createTime;
    private int isRead;

    ActivityMessageList(JSONObject object) {
        title = object.optString("title");
        description = object.optString("description");
        createTime = object.optString("createTime");
        // isRead is kept as an int flag, and a missing member reads as 0.
        isRead = object.optInt("isRead");
    }

    public static ResultBody<List<ActivityMessageList>> format(String rawData) throws JSONException {
        return Json.list(rawData, ActivityMessageList::new);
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
