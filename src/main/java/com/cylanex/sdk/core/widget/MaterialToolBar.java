/*
 * A toolbar built in code as a FrameLayout holding two text views: a back label pinned to the
 * start edge and a title centred in the bar. The setters change only those two views, so callers
 * wire and style them after inflation. The attrs passed in go only to FrameLayout.
 */
package com.cylanex.sdk.core.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A bar with a back control at its start and a centred title. */
public class MaterialToolBar extends FrameLayout {

    private final TextView navigation;
    private final TextView title;

    public MaterialToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        navigation = new TextView(context);
        navigation.setText("返回");
        navigation.setGravity(Gravity.CENTER);
        // 12 dp of horizontal padding in pixels, e.g. 24 px at density 2.0.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        navigation.setPadding(padding, 0, padding, 0);
        // A height that matches the parent, together with centred text gravity, keeps the label
        // vertically level with the title.
        addView(navigation, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /**
     * Applies the default typeface in the given style, e.g. Typeface.BOLD, and this replaces any
     * custom font.
     */
    public void setTitleStyle(int style) {
        title.setTypeface(Typeface.defaultFromStyle(style));
    }

    public void setTitleSize(float sp) {
        // The one-argument setTextSize takes scaled pixels.
        title.setTextSize(sp);
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        navigation.setOnClickListener(listener);
    }

    public void setNavigationVisibility(int visibility) {
        navigation.setVisibility(visibility);
    }
}
