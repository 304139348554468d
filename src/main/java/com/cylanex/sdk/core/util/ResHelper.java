/*
 * Turns resource names into ids within the context's own package at run time, so layouts, ids,
 * drawables and styles are all found by name. getIdentifier gives 0 when no resource of that name
 * and type exists, and callers receive that 0 unchanged.
 */
package com.cylanex.sdk.core.util;

import android.content.Context;
import android.view.View;

/** Resolves the SDK's resources by name at run time. */
public class ResHelper {

    public static int getLayout(Context context, String layoutName) {
        return getIdentifier(context, layoutName, "layout");
    }

    public static int getId(Context context, String idName) {
        return getIdentifier(context, idName, "id");
    }

    public static int getDrawableId(Context context, String drawableName) {
        return getIdentifier(context, drawableName, "drawable");
    }

    public static int getStyleId(Context context, String styleName) {
        return getIdentifier(context, styleName, "style");
    }

    public static <T extends View> T findViewById(View root, String idName) {
        // The id is resolved against the root view's own context.
        return root.findViewById(getId(root.getContext(), idName));
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
