package com.cylanex.sdk.core.widget.refresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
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

    private int refreshes;
    private int loads;

    private RefreshViewLayout layout(int rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshViewLayout layout = new RefreshViewLayout(activity, null);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(rows, "row")));
        layout.addView(list);
        layout.onFinishInflate();
        layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshes++;
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loads++;
            }
        });
        activity.setContentView(layout);
        ShadowLooper.idleMainLooper();
        return layout;
    }

    private void pull(RefreshViewLayout layout, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, toY, 0));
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
        RefreshViewLayout longList = layout(50);
        pull(longList, 400, 100);
        assertEquals(0, loads);

        RefreshViewLayout layout = layout(2);
        pull(layout, 400, 100);
        assertEquals(1, loads);
        layout.finish(ViewRefreshState.LoadMore, true);
        pull(layout, 400, 100);
        assertEquals(1, loads);
        layout.finish(ViewRefreshState.Refresh, false);
        layout.setEnableLoadMore(false);
        pull(layout, 400, 100);
        assertEquals(1, loads);
        assertEquals(0, refreshes);
    }
}
