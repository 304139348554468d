/*
 * Models one customer-service question entry with an id, name and icon. format passes the raw
 * answer and the JSON constructor to Json.list, and the class implements Parcelable so entries can
 * move between components.
 */
package com.cylanex.sdk.ui.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ServiceQuestion implements Parcelable {

    private String id;
    private String name;
    private String icon;

    /**
     * Absent keys become empty strings, so a missing icon is an empty string rather than null.
     */
    ServiceQuestion(JSONObject object) {
        id = object.optString("id");
        name = object.optString("name");
        icon = object.optString("icon");
    }

    /**
     * Reads id, name and icon in the order writeToParcel writes them, so the two must change
     * together.
     */
    private ServiceQuestion(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
    }

    public static ResultBody<List<ServiceQuestion>> format(String rawData) throws JSONException {
        return Json.list(rawData, ServiceQuestion::new);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
    }

    /**
     * Android uses this creator to rebuild single instances and arrays when unparceling.
     */
    public static final Creator<ServiceQuestion> CREATOR = new Creator<ServiceQuestion>() {
        @Override
        public ServiceQuestion createFromParcel(Parcel in) {
            return new ServiceQuestion(in);
        }

        @Override
        public ServiceQuestion[] newArray(int size) {
            return new ServiceQuestion[size];
        }
    };
}
