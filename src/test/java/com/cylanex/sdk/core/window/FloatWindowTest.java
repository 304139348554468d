package com.cylanex.sdk.core.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    @Test
    public void showsOverTheContentAndADraggedViewSettlesOnTheNearerSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        view.setMinimumWidth(40);
        view.setMinimumHeight(40);
        int[] clicks = {0};
        view.setOnClickListener(v -> clicks[0]++);
        IFloatWindowProvider window = new FloatWindow.Builder(activity).setContentView(view)
                .setSidePattern(3).setGravity(Gravity.TOP | Gravity.START).setAlpha(1, 0.5f).build().create();
        assertFalse(window.isShowing());
        window.setVisible(true);
        ShadowLooper.idleMainLooper();
        assertTrue(window.isShowing());
        assertEquals(0.5f, view.getAlpha(), 0);

        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(1, clicks[0]);

        View layer = (View) view.getParent();
        float right = layer.getWidth() - view.getWidth();
        assertTrue(right > 100);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, right * 0.8f, 200, 0));
        assertEquals(1f, view.getAlpha(), 0);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, right * 0.8f, 200, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(right, view.getX(), 0.5f);
        assertEquals(1, clicks[0]);
        assertEquals(0.5f, view.getAlpha(), 0);
    }
}
