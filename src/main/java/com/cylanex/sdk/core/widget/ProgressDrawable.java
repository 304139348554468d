/*
 * Draws a progress bar as two rounded rectangles over the drawable's bounds: a track across the
 * full width, then a fill whose width is the progress share of that width. setRadius and
 * setProgress store their value and call invalidateSelf so the next draw uses it. Alpha and colour
 * filter go to the one shared Paint, which draw recolours before each rectangle.
 */
package com.cylanex.sdk.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A rounded bar filled from the left to progress percent. */
public class ProgressDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private int progress;

    public void setRadius(Context context, int dp) {
        // Converts dp to pixels with the display density, e.g. 4 dp at density 2.5 gives a 10 px
        // corner radius.
        radius = dp * context.getResources().getDisplayMetrics().density;
        invalidateSelf();
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, so -5 becomes 0 and 150 becomes 100, keeping the fill inside the
        // track.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        paint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawRoundRect(new RectF(bounds), radius, radius, paint);
        paint.setColor(Color.parseColor("#ffffb500"));
        // The fill ends at progress percent of the width: with bounds from 10 to 210 and progress
        // 25 the right edge is 10 + 200 * 25 / 100f = 60; at 0 the fill has zero width.
        RectF filled = new RectF(bounds.left, bounds.top, bounds.left + bounds.width() * progress / 100f, bounds.bottom);
        canvas.drawRoundRect(filled, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
