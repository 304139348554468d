package com.cylanex.sdk.core.widget.refresh.api;

/** The layout that started a refresh or load-more. */
public interface RefreshLayout {
}
