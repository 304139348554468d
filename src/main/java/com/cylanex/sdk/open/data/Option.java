/*
 * getOption reads the settings from JSON and checkOptionParams rejects a null Option or one
 * missing gameId or ipAddress; both return null rather than throwing. The getters read the parsed
 * values, and OnOptionSaveCallback reports an Option or a failure text.
 */
package com.cylanex.sdk.open.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's settings: gameId, gameName, ipAddress (the platform server) and debug.
 */
public class Option {

    private String gameId;
    private String gameName;
    private String ipAddress;
    private boolean debug;

    /**
     * Returns null for JSON that cannot be read.
     */
    public static Option getOption(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Option option = new Option();
            // optString returns an empty string for a missing key, so an absent gameId or
            // ipAddress fails checkOptionParams.
            option.gameId = object.optString("gameId");
            option.gameName = object.optString("gameName");
            option.ipAddress = object.optString("ipAddress");
            // optBoolean gives false when the key is missing.
            option.debug = object.optBoolean("debug");
            return option;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Returns null when the gameId or the ipAddress is missing.
     */
    public static Option checkOptionParams(Option option) {
        // The checks run left to right, so a null option never reaches the field reads.
        if (option == null || TextUtils.isEmpty(option.gameId) || TextUtils.isEmpty(option.ipAddress)) {
            return null;
        }
        return option;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public boolean isDebug() {
        return debug;
    }

    public interface OnOptionSaveCallback {

        void onSuccess(Option option);

        void onFailure(String failure);
    }
}
