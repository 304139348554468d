/*
 * Holds one gift pack from the server's gift list, built by format through Json.list. gift_status
 * and key have setters, so a pack can be updated in place, for example to status 1 with its key
 * once it is received. The other fields stay as parsed.
 */
package com.cylanex.sdk.ui.data.model;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A gift pack. gift_status 1: received, its key known.
 */
public class GiftList {

    private int id;
    private boolean recharge;
    private String game_icon;
    private String name;
    private String content;
    private String surplus;
    private int gift_status;
    private String key;

    GiftList(JSONObject object) {
        id = object.optInt("id");
        // optBoolean accepts true or the text "true", and a missing member gives false.
        recharge = object.optBoolean("recharge");
        game_icon = object.optString("game_icon");
        name = object.optString("name");
        content = object.optString("content");
        surplus = object.optString("surplus");
        gift_status = object.optInt("gift_status");
        // The key is an empty string while the server sends none.
        key = object.optString("key");
    }

    public static ResultBody<List<GiftList>> format(String rawData) throws JSONException {
        return Json.list(rawData, GiftList::new);
    }

    public int getId() {
        return id;
    }

    public boolean isRecharge() {
        return recharge;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getSurplus() {
        return surplus;
    }

    public int getGift_status() {
        return gift_status;
    }

    public void setGift_status(int gift_status) {
        this.gift_status = gift_status;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
