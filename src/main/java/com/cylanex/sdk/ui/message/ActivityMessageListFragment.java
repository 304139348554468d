/*
 * Plugs the activity-message URL, parser and adapter into PagedListFragment through its hooks.
 * Loaded rows reach the adapter through setDataChanged.
 */
package com.cylanex.sdk.ui.message;

import android.widget.BaseAdapter;

import com.cylanex.sdk.ui.message.adapter.ActivityMessageAdapter;
import com.cylanex.sdk.ui.common.PagedListFragment;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.model.ActivityMessageList;

import java.util.List;

/**
 * The messages page's activity tab: the paged activity messages.
 */
public class ActivityMessageListFragment extends PagedListFragment<ActivityMessageList> {

    /**
     * There is one adapter per fragment instance, so getAdapter and setDataChanged always work on
     * the same list.
     */
    private final ActivityMessageAdapter adapter = new ActivityMessageAdapter();

    @Override
    protected String getUrl() {
        return HostConstants.getActivityMessageList;
    }

    @Override
    protected ResultBody<List<ActivityMessageList>> format(String rawData) throws Throwable {
        return ActivityMessageList.format(rawData);
    }

    @Override
    protected BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void setDataChanged(List<ActivityMessageList> list, boolean isClearList) {
        // isClearList is forwarded to the adapter unchanged.
        adapter.setDataChanged(list, isClearList);
    }
}
