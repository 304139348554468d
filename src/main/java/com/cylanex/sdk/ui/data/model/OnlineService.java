/*
 * Models one online-service contact. It is built either from a JSON object or from a Parcel, so a
 * contact can be passed between Android components. format passes the raw answer and the JSON
 * constructor to Json.list to get a ResultBody of contacts.
 */
package com.cylanex.sdk.ui.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * An online-service contact: QQ, or WeChat when weChat is true.
 */
public class OnlineService implements Parcelable {

    private boolean weChat;
    private String logo;
    private String title;
    private String value;

    OnlineService(JSONObject object) {
        weChat = object.optBoolean("weChat");
        logo = object.optString("logo");
        title = object.optString("title");
        value = object.optString("value");
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; if either side changes
     * alone, the fields are mixed up.
     */
    private OnlineService(Parcel in) {
        weChat = in.readInt() == 1;
        logo = in.readString();
        title = in.readString();
        value = in.readString();
    }

    public static ResultBody<List<OnlineService>> format(String rawData) throws JSONException {
        return Json.list(rawData, OnlineService::new);
    }

    public boolean isWeChat() {
        return weChat;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // weChat is written as 1 or 0, and the reading constructor treats only 1 as true.
        dest.writeInt(weChat ? 1 : 0);
        dest.writeString(logo);
        dest.writeString(title);
        dest.writeString(value);
    }

    public static final Creator<OnlineService> CREATOR = new Creator<OnlineService>() {
        @Override
        public OnlineService createFromParcel(Parcel in) {
            return new OnlineService(in);
        }

        @Override
        public OnlineService[] newArray(int size) {
            return new OnlineService[size];
        }
    };
}
