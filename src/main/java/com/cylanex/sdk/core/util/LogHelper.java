/*
 * Writes debug and error lines under one shared tag; String.valueOf turns a null message into the
 * text "null".
 */
package com.cylanex.sdk.core.util;

import android.util.Log;

public class LogHelper {

    private static final String TAG = "CylaNexSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
