/*
 * Models one question entry with an id, title and description. format passes the raw answer and
 * the JSON constructor to Json.list, and the class implements Parcelable so entries can move
 * between components.
 */
package com.cylanex.sdk.ui.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class QuestionList implements Parcelable {

    private String id;
    private String title;
    private String description;

    /**
     * Missing keys read as empty strings instead of failing the parse.
     */
    QuestionList(JSONObject object) {
        id = object.optString("id");
        title = object.optString("title");
        description = object.optString("description");
    }

    /**
     * The read order must match writeToParcel, or id, title and description end up in the wrong
     * fields.
     */
    private QuestionList(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
    }

    public static ResultBody<List<QuestionList>> format(String rawData) throws JSONException {
        return Json.list(rawData, QuestionList::new);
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads them back.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
    }

    public static final Creator<QuestionList> CREATOR = new Creator<QuestionList>() {
        @Override
        public QuestionList createFromParcel(Parcel in) {
            return new QuestionList(in);
        }

        @Override
        public QuestionList[] newArray(int size) {
            return new QuestionList[size];
        }
    };
}
