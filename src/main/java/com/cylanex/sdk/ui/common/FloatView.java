package com.cylanex.sdk.ui.common;

import android.content.Context;
import android.view.View;

/**
 * The float window's content: a small round button with the word "菜单".
 */
public class FloatView extends View {

    public FloatView(Context context) {
        super(context);
    }
}
