/*
 * Loads a drawable by resource id, resolving its theme attributes against the context's own theme.
 */
package com.cylanex.sdk.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }
}
