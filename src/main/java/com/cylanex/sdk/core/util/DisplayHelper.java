/*
 * Converts dp to pixels by the screen density, rounded to the nearest pixel; e.g. 12 dp at density
 * 1.5 gives 18.
 */
package com.cylanex.sdk.core.util;

import android.content.Context;

public class DisplayHelper {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
