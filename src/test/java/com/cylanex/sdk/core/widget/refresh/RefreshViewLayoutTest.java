/*
 * Drives RefreshViewLayout with synthetic touch streams over a ListView child and counts the
 * refresh and load-more callbacks it fires. layout() builds each layout in code with a given
 * number of rows, so the list either runs past the screen or ends on it. pull() sends a four-event
 * drag between two y positions. The tests then check that a pending refresh or load blocks repeats
 * until finish() is called.
 */
package com.cylanex.sdk.core.widget.refresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cylanex.sdk.core.util.ViewRefreshState;
import com.cylanex.sdk.core.widget.refresh.api.RefreshLayout;
import com.cylanex.sdk.core.widget.refresh.listener.OnRefreshLoadMoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RefreshViewLayoutTest {

    /**
     * JUnit makes a new instance for each test, so both counters start at zero; every layout built
     * within one test adds to the same pair.
     */
    private int refreshes;
    private int loads;

    private RefreshViewLayout layout(int rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshViewLayout layout = new RefreshViewLayout(activity, null);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(rows, "row")));
        layout.addView(list);
        // onFinishInflate runs only when a view is inflated from XML, so it is called by hand
        // here, after the list has been added.
        layout.onFinishInflate();
        layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            public void onRefresh(RefreshLayout refreshLayout) { refreshes++; }
            public void onLoadMore(RefreshLayout refreshLayout) { loads++; }
        });
        activity.setContentView(layout);
        // Runs queued main-thread work so the layout is attached before any touch arrives.
        ShadowLooper.idleMainLooper();
        return layout;
    }

    private void pull(RefreshViewLayout layout, float fromY, float toY) {
        // For pull(layout, 100, 400) the y values are 100, 250, 400 and 400: a 300-pixel drag
        // downward that ends with UP at its last position, with x fixed at 50.
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 50, ys[i], 0));
    }

    @Test
    public void pullDownAtTheTopRefreshesOnceUntilFinished() {
        RefreshViewLayout layout = layout(50);
        pull(layout, 100, 400);
        pull(layout, 100, 400);
        assertEquals(1, refreshes);
        layout.finish(ViewRefreshState.Refresh);
        pull(layout, 100, 400);
        assertEquals(2, refreshes);
        assertEquals(0, loads);
    }

    @Test
    public void pullUpLoadsMoreOnlyAtTheEndWhileDataRemains() {
        // Fifty rows run past the bottom, so an upward drag finds the list not at its end and
        // loads nothing; two rows leave the list at its end, where the same drag loads more.
        pull(layout(50), 400, 100);
        assertEquals(0, loads);
        RefreshViewLayout layout = layout(2);
        pull(layout, 400, 100);
        assertEquals(1, loads);
        // After finish with true, a further upward pull loads nothing; the count also stays at 1
        // once load-more is switched off.
        layout.finish(ViewRefreshState.LoadMore, true);
        pull(layout, 400, 100);
        assertEquals(1, loads);
        layout.finish(ViewRefreshState.Default, false);
        layout.setEnableLoadMore(false);
        pull(layout, 400, 100);
        assertEquals(1, loads);
    }
}
