/*
 * Models one rebate activity from the server's list. format parses it through Json.list, and the
 * class implements Parcelable so it can be passed between components. Text fields read as empty
 * strings and the three int flags as 0 when their keys are missing. By the flag meanings in the
 * class comment, a missing activity_time therefore counts as a timed activity and a missing
 * pid_type as one that is applied for.
 */
package com.cylanex.sdk.ui.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A rebate activity. activity_time 0: from starttime to endtime, else permanent; pid_type 0:
 * applied for, else automatic; is_read_list 1: read.
 */
public class RebateActivityList implements Parcelable {

    private String id;
    private String title;
    private String type_name;
    private int activity_time;
    private String starttime;
    private String endtime;
    private int pid_type;
    private String reward_type_name;
    private String activity_description;
    private String href;
    private int is_read_list;

    RebateActivityList(JSONObject object) {
        id = object.optString("id");
        title = object.optString("title");
        type_name = object.optString("type_name");
        activity_time = object.optInt("activity_time");
        starttime = object.optString("starttime");
        endtime = object.optString("endtime");
        pid_type = object.optInt("pid_type");
        reward_type_name = object.optString("reward_type_name");
        activity_description = object.optString("activity_description");
        href = object.optString("href");
        is_read_list = object.optInt("is_read_list");
    }

    /**
     * Reads the eleven fields in the same order writeToParcel writes them, with strings and ints
     * mixed; a mismatch would read a slot as the wrong type and shift every later value.
     */
    private RebateActivityList(Parcel in) {
        id = in.readString();
        title = in.readString();
        type_name = in.readString();
        // activity_time, pid_type and is_read_list are the only int slots, at positions four,
        // seven and eleven of the sequence.
        activity_time = in.readInt();
        starttime = in.readString();
        endtime = in.readString();
        pid_type = in.readInt();
        reward_type_name = in.readString();
        activity_description = in.readString();
        href = in.readString();
        is_read_list = in.readInt();
    }

    public static ResultBody<List<RebateActivityList>> format(String rawData) throws JSONException {
        return Json.list(rawData, RebateActivityList::new);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType_name() {
        return type_name;
    }

    public int getActivity_time() {
        return activity_time;
    }

    /**
     * This value only matters when getActivity_time() is 0, and it stays the server's text rather
     * than being parsed into a date.
     */
    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public int getPid_type() {
        return pid_type;
    }

    public String getReward_type_name() {
        return reward_type_name;
    }

    public String getActivity_description() {
        return activity_description;
    }

    public String getHref() {
        return href;
    }

    /**
     * A missing key reads as 0, which counts as unread since only 1 means read.
     */
    public int getIs_read_list() {
        return is_read_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to this class must be written here and read in the Parcel constructor at
        // the same position.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type_name);
        dest.writeInt(activity_time);
        dest.writeString(starttime);
        dest.writeString(endtime);
        dest.writeInt(pid_type);
        dest.writeString(reward_type_name);
        dest.writeString(activity_description);
        dest.writeString(href);
        dest.writeInt(is_read_list);
    }

    public static final Creator<RebateActivityList> CREATOR = new Creator<RebateActivityList>() {
        @Override
        public RebateActivityList createFromParcel(Parcel in) {
            return new RebateActivityList(in);
        }

        @Override
        public RebateActivityList[] newArray(int size) {
            return new RebateActivityList[size];
        }
    };
}
