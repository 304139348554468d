/*
 * Plugs the trade-list endpoint, the GameTradeList parser and a TradeListAdapter into
 * PagedListFragment, which does the loading. Unlike the gift list, it does not override
 * isEnableLoadMore.
 */
package com.cylanex.sdk.ui.welfare;

import android.widget.BaseAdapter;

import com.cylanex.sdk.ui.common.PagedListFragment;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.model.GameTradeList;
import com.cylanex.sdk.ui.welfare.adapter.TradeListAdapter;

import java.util.List;

/**
 * Shows the paged game trade listings, for display only.
 */
public class TradeListFragment extends PagedListFragment<GameTradeList> {

    private final TradeListAdapter adapter = new TradeListAdapter();

    @Override
    protected String getEmptyText() {
        return "暂无交易";
    }

    @Override
    protected String getEmptyIcon() {
        return "yc_icon_status_coupon";
    }

    @Override
    protected String getUrl() {
        return HostConstants.getTradeList;
    }

    @Override
    protected ResultBody<List<GameTradeList>> format(String rawData) throws Throwable {
        return GameTradeList.format(rawData);
    }

    @Override
    protected BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void setDataChanged(List<GameTradeList> list, boolean isClearList) {
        // Passes the base class's page and clear flag through to the adapter, which owns the rows.
        adapter.setDataChanged(list, isClearList);
    }
}
