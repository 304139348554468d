/*
 * Wraps the layout's first child between a hidden top and bottom ProgressBar and turns vertical
 * pulls into refresh or load-more requests. onInterceptTouchEvent takes over a gesture once a move
 * passes the touch slop toward an edge the child cannot scroll past. onTouchEvent then measures
 * the whole drag on release and, beyond a 48 dp trigger distance, shows the matching bar and calls
 * the listener. A visible bar counts as busy and blocks new gestures until finish hides it, and
 * the finish overload with noMoreData, together with setEnableLoadMore, decides whether pull-up
 * may trigger.
 */
package com.cylanex.sdk.core.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cylanex.sdk.core.util.ViewRefreshState;
import com.cylanex.sdk.core.widget.refresh.api.RefreshLayout;
import com.cylanex.sdk.core.widget.refresh.listener.OnRefreshLoadMoreListener;

/**
 * Holds the list given in the layout. A pull down while the list is at its top calls onRefresh; a
 * pull up while it is at its end calls onLoadMore, unless load-more is off or the end of the data
 * is marked. Each shows its indicator until finish is called for its state.
 */
public class RefreshViewLayout extends LinearLayout implements RefreshLayout {

    private final ProgressBar header;
    private final ProgressBar footer;
    private final int touchSlop;
    private final int triggerDistance;
    private View content;
    private OnRefreshLoadMoreListener listener;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private float downY;

    public RefreshViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A release must move further than this to trigger anything; the touch slop only decides
        // when the gesture is intercepted.
        triggerDistance = Math.round(48 * getResources().getDisplayMetrics().density);
        header = new ProgressBar(context);
        footer = new ProgressBar(context);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least one child from the layout; with none, getChildAt returns null and the
        // next line throws.
        content = getChildAt(0);
        // Height 0 with weight 1 lets the child take all height left over after the two bars.
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Header goes at index 0 above the content and the footer is appended after it; the footer
        // gets a copy of the params so the two views do not share one object.
        addView(header, 0, params);
        addView(footer, new LayoutParams(params));
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    /** Stops the indicator that the state started. */
    public void finish(ViewRefreshState state) {
        // Only the given state's own bar is hidden; any other state changes nothing here.
        if (state == ViewRefreshState.Refresh) header.setVisibility(GONE);
        if (state == ViewRefreshState.LoadMore) footer.setVisibility(GONE);
    }

    /** Stops the indicator and marks whether the data has come to its end. */
    public void finish(ViewRefreshState state, boolean noMoreData) {
        finish(state);
        // Set after hiding the bar and kept until this overload is called again, so pull-up stays
        // off while it is true.
        this.noMoreData = noMoreData;
    }

    /**
     * A visible bar means a request is running; both touch handlers ignore new pulls while it is.
     */
    private boolean isBusy() {
        return header.getVisibility() == VISIBLE || footer.getVisibility() == VISIBLE;
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !isBusy()) {
            float dy = ev.getY() - downY;
            // Positive dy is a downward pull, and canScrollVertically(-1) false means the child is
            // at its top; returning true sends the rest of the gesture to onTouchEvent.
            if (dy > touchSlop && !content.canScrollVertically(-1)) return true;
            // Negative dy is an upward pull, taken only when load-more is allowed and the child
            // cannot scroll further down.
            if (dy < -touchSlop && canLoadMore() && !content.canScrollVertically(1)) return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !isBusy() && listener != null) {
            float dy = ev.getY() - downY;
            // With density 2 the trigger is 96 px: a release 120 px below the touch down with the
            // list at its top shows the header and calls onRefresh, while a release at 80 px does
            // nothing.
            if (dy > triggerDistance && !content.canScrollVertically(-1)) {
                header.setVisibility(VISIBLE);
                listener.onRefresh(this);
            } else if (dy < -triggerDistance && canLoadMore() && !content.canScrollVertically(1)) {
                footer.setVisibility(VISIBLE);
                listener.onLoadMore(this);
            }
        }
        // Consumes every event so this view keeps receiving the gesture through to ACTION_UP.
        return true;
    }
}
