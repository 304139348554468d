/*
 * Checks that a FloatWindow built around a clickable TextView shows over the activity and passes a
 * tap through as a click. After a drag, the view should settle against the nearer side with the
 * second alpha value applied.
 */
package com.cylanex.sdk.core.window;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void showsOverTheContentAndADraggedViewSettlesOnTheNearerSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        view.setText("菜单");
        int[] clicks = {0};
        view.setOnClickListener(v -> clicks[0]++);
        IFloatWindowProvider window = new FloatWindow.Builder(activity).setContentView(view)
                .setSidePattern(FloatWindow.SIDE_LEFT_RIGHT).setAlpha(1, 0.5f).build().create();
        window.setVisible(true);
        ShadowLooper.idleMainLooper();

        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(1, clicks[0]);

        // right is the largest x the view can take inside its parent. A drag to 0.8 of it lies
        // past the middle, which makes the right edge the nearer side.
        View layer = (View) view.getParent();
        float right = layer.getWidth() - view.getWidth();
        assertTrue(right > 100);
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, right * 0.8f, 200);
        touch(view, MotionEvent.ACTION_UP, right * 0.8f, 200);
        // Advances the main looper clock by one second so the settle animation can finish before x
        // is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(right, view.getX(), 0.5f);
        // The drag must not count as a click, so the count stays at the one from the earlier tap.
        assertEquals(1, clicks[0]);
        assertEquals(0.5f, view.getAlpha(), 0);
    }
}
