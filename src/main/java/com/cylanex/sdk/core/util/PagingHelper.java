package com.cylanex.sdk.core.util;

/**
 * The 1-based page to ask for. Default, Refresh and Append load the list again from page 1;
 * LoadMore asks for the page after the last one asked for.
 */
public class PagingHelper {

    private int page = 1;

    public static PagingHelper create() {
        return new PagingHelper();
    }

    public int getCurrentPage(ViewRefreshState state) {
        page = state == ViewRefreshState.LoadMore ? page + 1 : 1;
        return page;
    }
}
