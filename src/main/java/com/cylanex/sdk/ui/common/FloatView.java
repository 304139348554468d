/*
 * Draws a fixed-size orange circle with a centred white two-character label, sized from 48dp.
 */
package com.cylanex.sdk.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.cylanex.sdk.core.util.DisplayHelper;

/**
 * The float window's content: a small round button with the word "菜单".
 */
public class FloatView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public FloatView(Context context) {
        super(context);
        // Example: at a density of 3, 48dp is 144px, and the text size is a quarter of that, 36px.
        size = DisplayHelper.dp2px(context, 48);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 4f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view is always size by size.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#FF6A00"));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        // Ascent is negative, so (size - ascent - descent) / 2 places the baseline where the
        // text's visual middle meets the circle's centre.
        canvas.drawText("菜单", size / 2f, (size - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
