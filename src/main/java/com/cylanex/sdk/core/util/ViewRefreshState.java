package com.cylanex.sdk.core.util;

/**
 * What started a list request: Default the first load, Refresh a pull down, LoadMore the end of
 * the list, Append a reload after the list changed.
 */
public enum ViewRefreshState {
    Default, Refresh, LoadMore, Append
}
