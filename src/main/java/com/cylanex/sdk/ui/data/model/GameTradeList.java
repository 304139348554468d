/*
 * Holds one listed trade from the server's trade list, built by format through Json.list. Every
 * field, prices included, is kept as the server's text and can't change after parsing; a missing
 * member becomes an empty string.
 */
package com.cylanex.sdk.ui.data.model;

import com.cylanex.sdk.ui.data.api.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class GameTradeList {

    private String title;
    private String icon;
    private String game_name;
    private String game_server;
    private String features;
    private String payamount;
    private String price;

    /**
     * Package-private, so outside this package these come only from format; payamount and price
     * stay strings, so parsing does no rounding.
     */
    GameTradeList(JSONObject object) {
        title = object.optString("title");
        icon = object.optString("icon");
        game_name = object.optString("game_name");
        game_server = object.optString("game_server");
        features = object.optString("features");
        payamount = object.optString("payamount");
        price = object.optString("price");
    }

    public static ResultBody<List<GameTradeList>> format(String rawData) throws JSONException {
        return Json.list(rawData, GameTradeList::new);
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_server() {
        return game_server;
    }

    public String getFeatures() {
        return features;
    }

    public String getPayamount() {
        return payamount;
    }

    public String getPrice() {
        return price;
    }
}
