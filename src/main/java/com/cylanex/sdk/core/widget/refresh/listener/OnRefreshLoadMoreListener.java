/*
 * Receives pull-down and pull-up requests; the layout passes itself as the argument.
 */
package com.cylanex.sdk.core.widget.refresh.listener;

import com.cylanex.sdk.core.widget.refresh.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {

    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);
}
