/*
 * A thin wrapper over one private SharedPreferences file, fetched again on each getDefault call
 * from ApplicationWrapper's context. ApplicationWrapper.register must therefore have run first.
 * Writes use apply, which updates memory at once and saves to disk in the background.
 */
package com.cylanex.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylanex.sdk.core.provider.ApplicationWrapper;

/** The SDK's SharedPreferences file "cylanex_sdk", opened from ApplicationWrapper's context. */
public class PreferencesHelper {

    private final SharedPreferences preferences;

    private PreferencesHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PreferencesHelper getDefault() {
        // ApplicationWrapper.context() is null until an activity registers, and calling
        // getSharedPreferences on it then throws.
        return new PreferencesHelper(ApplicationWrapper.context().getSharedPreferences("cylanex_sdk", Context.MODE_PRIVATE));
    }

    public void put(String key, boolean value) {
        // apply doesn't wait, so a read right after sees the new value even if it isn't on disk
        // yet.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }
}
