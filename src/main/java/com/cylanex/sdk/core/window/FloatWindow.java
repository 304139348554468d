/*
 * Puts a caller-supplied view in a full-size FrameLayout added to the activity's
 * android.R.id.content, so it floats over the app's own views. Builder collects the settings and
 * create reads them; setVisible and isShowing do nothing useful before create, and the layer
 * starts hidden. A DragListener on the view moves it with the finger inside the layer's bounds and
 * switches its alpha between the touched and resting values. On release it either snaps a dragged
 * view to a side or treats a tap without motion as a click.
 */
package com.cylanex.sdk.core.window;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows a view above the activity's content in a layer of its own. The view can be dragged; with
 * SIDE_LEFT_RIGHT it then settles on the nearer left or right edge. Its alpha is the touched value
 * while a finger is on it and the resting value otherwise. A tap without a drag is a click.
 */
public class FloatWindow implements IFloatWindowProvider {

    /**
     * The one side pattern acted on; any other value leaves a dragged view where it was dropped.
     */
    public static final int SIDE_LEFT_RIGHT = 3;

    private final Builder builder;
    /**
     * Null until create runs; setVisible and isShowing check for that, while the drag code expects
     * it to exist.
     */
    private FrameLayout layer;

    private FloatWindow(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private int sidePattern;
        private int gravity = Gravity.TOP | Gravity.START;
        private float touchedAlpha = 1;
        private float restAlpha = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setSidePattern(int sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setAlpha(float touchedAlpha, float restAlpha) {
            this.touchedAlpha = touchedAlpha;
            this.restAlpha = restAlpha;
            return this;
        }

        public FloatWindow build() {
            return new FloatWindow(this);
        }
    }

    /** Adds the hidden layer to the activity's content view. */
    @Override
    public IFloatWindowProvider create() {
        // The builder's context must be an Activity, otherwise this cast throws
        // ClassCastException.
        Activity activity = (Activity) builder.context;
        View view = builder.contentView;
        layer = new FrameLayout(activity);
        // The builder's gravity sets where the view first sits inside the layer; drags then move
        // it with setX and setY.
        layer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.gravity));
        layer.setVisibility(View.GONE);
        view.setAlpha(builder.restAlpha);
        // The slop is read once here, so a drag only starts after the finger moves more than the
        // platform's touch slop.
        view.setOnTouchListener(new DragListener(ViewConfiguration.get(activity).getScaledTouchSlop()));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // MATCH_PARENT makes the layer cover the content area, which gives the drag its bounds.
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public void setVisible(boolean visible) {
        // Before create there is no layer, so the call does nothing.
        if (layer != null) layer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isShowing() {
        return layer != null && layer.getVisibility() == View.VISIBLE;
    }

    private class DragListener implements View.OnTouchListener {
        private final int touchSlop;
        private float downX, downY, startX, startY;
        private boolean dragging;

        DragListener(int touchSlop) {
            this.touchSlop = touchSlop;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = v.getX();
                    startY = v.getY();
                    // Reset on each press so one gesture's drag never turns the next tap into a
                    // drag.
                    dragging = false;
                    v.setAlpha(builder.touchedAlpha);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates are used because the view itself moves during the
                    // drag, which would shift coordinates relative to it.
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Once set, dragging stays true for the rest of the gesture, so small moves
                    // after crossing the slop still move the view.
                    if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) dragging = true;
                    if (dragging) {
                        // The new position is the start position plus the finger's offset, clamped
                        // to 0..layer width minus view width so the view stays inside the layer.
                        v.setX(clamp(startX + dx, layer.getWidth() - v.getWidth()));
                        v.setY(clamp(startY + dy, layer.getHeight() - v.getHeight()));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(builder.restAlpha);
                    if (dragging && builder.sidePattern == SIDE_LEFT_RIGHT) {
                        float right = layer.getWidth() - v.getWidth();
                        // Snaps by the view's centre: in a layer 1080 wide, a view 100 wide at x
                        // 400 has centre 450, less than 540, so it goes to 0; at x 600 the centre
                        // 650 sends it to 980.
                        v.animate().x(v.getX() + v.getWidth() / 2f < layer.getWidth() / 2f ? 0 : right).start();
                    } else if (!dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        v.performClick();
                    }
                    break;
            }
            // Consuming every event keeps the move and up events coming to this listener.
            return true;
        }

        private float clamp(float value, float max) {
            // The inner max keeps the bound at 0 when the view is larger than the layer, so a max
            // of -50 clamps every value to 0.
            return Math.max(0, Math.min(value, Math.max(0, max)));
        }
    }
}
