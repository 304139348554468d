/*
 * Loads a paged list for the stored token, with pull-to-refresh and load-more handled by the
 * refresh layout. initView wires the views and asks the subclass for its adapter. initData starts
 * the first load, and onRefresh and onLoadMore set the refresh state before loading again. That
 * state decides the page number, whether the loading dialog appears, whether the empty view may
 * show, and whether the subclass clears or appends. Subclasses supply the endpoint, the parser and
 * the adapter, and may override the empty text, the icon and the load-more switch.
 */
package com.cylanex.sdk.ui.common;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylanex.sdk.core.base.BaseFragment;
import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.util.PagingHelper;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.core.util.ViewRefreshState;
import com.cylanex.sdk.core.widget.refresh.RefreshViewLayout;
import com.cylanex.sdk.core.widget.refresh.api.RefreshLayout;
import com.cylanex.sdk.core.widget.refresh.listener.OnRefreshLoadMoreListener;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A paged server list, loaded, refreshed and loaded more like the notice list. Subclasses name
 * the endpoint, parse a page and hand it to their adapter; the request sends token and page.
 */
public abstract class PagedListFragment<T> extends BaseFragment implements OnRefreshLoadMoreListener {

    private final PagingHelper paging = PagingHelper.create();
    private LoadingDialogWrapper loadingDialogWrapper;
    private RefreshViewLayout refreshLayoutView;
    private LinearLayout stateContainer;
    /**
     * Starts as Default for the first load and afterwards holds whichever of Refresh or LoadMore
     * the user triggered last; nothing sets it back.
     */
    private ViewRefreshState viewRefreshState = ViewRefreshState.Default;

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_refresh_list";
    }

    /**
     * The endpoint posted to on every load.
     */
    protected abstract String getUrl();

    /**
     * Runs inside prepare, and its result is what onSuccess receives.
     */
    protected abstract ResultBody<List<T>> format(String rawData) throws Throwable;

    /**
     * Called once, in initView, so the same adapter must be the one setDataChanged updates.
     */
    protected abstract BaseAdapter getAdapter();

    /**
     * isClearList is true for the first load and for refreshes, and false for load-more, which
     * should append.
     */
    protected abstract void setDataChanged(List<T> list, boolean isClearList);

    protected String getEmptyText() {
        return "暂无相关消息";
    }

    protected boolean isEnableLoadMore() {
        return true;
    }

    protected String getEmptyIcon() {
        return "yc_icon_status_msg";
    }

    @Override
    protected void initView(View view) {
        loadingDialogWrapper = LoadingDialogWrapper.create(getActivity());
        refreshLayoutView = findViewById(view, "refresh_layout");
        refreshLayoutView.setOnRefreshLoadMoreListener(this);
        // Subclasses that return false from isEnableLoadMore get refresh only.
        refreshLayoutView.setEnableLoadMore(isEnableLoadMore());
        ListView listView = findViewById(view, "refresh_list_view");
        listView.setAdapter(getAdapter());
        stateContainer = findViewById(view, "state_view_container");
        ImageView icon = findViewById(view, "state_view_icon");
        TextView text = findViewById(view, "state_view_text");
        icon.setImageResource(getDrawableId(getEmptyIcon()));
        text.setText(getEmptyText());
    }

    @Override
    protected void initData() {
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        viewRefreshState = ViewRefreshState.Refresh;
        getList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        viewRefreshState = ViewRefreshState.LoadMore;
        getList();
    }

    private void getList() {
        String token = AccountManager.with().getToken();
        // With no token, the expiry alert shows and no request is made.
        if (TextHelper.isEmpty(token)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // PagingHelper turns the current refresh state into the page number to request.
        params.put("page", String.valueOf(paging.getCurrentPage(viewRefreshState)));
        // The blocking dialog appears only for the first load, and only when the fragment is
        // visible to the user.
        if (loadingDialogWrapper != null && viewRefreshState == ViewRefreshState.Default && getUserVisibleHint()) {
            loadingDialogWrapper.show();
        }
        ClientRequest.with().post(getUrl(), params, new Callback.PrepareCallback<String, ResultBody<List<T>>>() {
            @Override
            public ResultBody<List<T>> prepare(String rawData) throws Throwable {
                return PagedListFragment.this.format(rawData);
            }

            @Override
            public void onSuccess(ResultBody<List<T>> result) {
                if (loadingDialogWrapper != null) loadingDialogWrapper.dismiss();
                if (result.getCode() == 200) {
                    List<T> list = result.getData();
                    // The empty-state view is used only for the first load.
                    boolean isEmpty = viewRefreshState == ViewRefreshState.Default && list.isEmpty();
                    // Example: a first load with no items shows the empty view and hides the list.
                    // A refresh with no items keeps the list visible and clears it through
                    // setDataChanged(list, true).
                    stateContainer.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                    refreshLayoutView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    // The second argument tells the layout whether this page came back empty.
                    refreshLayoutView.finish(viewRefreshState, list.isEmpty());
                    setDataChanged(list, viewRefreshState != ViewRefreshState.LoadMore);
                } else if (result.getCode() == 1001) {
                    refreshLayoutView.finish(viewRefreshState);
                    TokenExceedAlertDialog.show(getActivity());
                } else {
                    refreshLayoutView.finish(viewRefreshState);
                    // Other server codes show a toast only when the fragment is visible to the
                    // user.
                    if (getUserVisibleHint()) ToastHelper.show(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors and cancellations close the dialog and end the refresh state
                // without any message.
                if (loadingDialogWrapper != null) loadingDialogWrapper.dismiss();
                refreshLayoutView.finish(viewRefreshState);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (loadingDialogWrapper != null) loadingDialogWrapper.dismiss();
                refreshLayoutView.finish(viewRefreshState);
            }
        });
    }
}
