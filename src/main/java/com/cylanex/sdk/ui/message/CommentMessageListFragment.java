/*
 * Fills PagedListFragment's hooks with the comment-message URL, parser and adapter. Loaded rows go
 * to the adapter through setDataChanged.
 */
package com.cylanex.sdk.ui.message;

import android.widget.BaseAdapter;

import com.cylanex.sdk.ui.message.adapter.CommentMessageAdapter;
import com.cylanex.sdk.ui.common.PagedListFragment;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.model.CommentMessageList;

import java.util.List;

/**
 * The messages page's comment tab: the paged comments and their replies.
 */
public class CommentMessageListFragment extends PagedListFragment<CommentMessageList> {

    /**
     * Created once with the fragment, so the adapter that is shown is the same one that receives
     * new rows.
     */
    private final CommentMessageAdapter adapter = new CommentMessageAdapter();

    @Override
    protected String getUrl() {
        return HostConstants.getCommentMessageList;
    }

    @Override
    protected ResultBody<List<CommentMessageList>> format(String rawData) throws Throwable {
        return CommentMessageList.format(rawData);
    }

    @Override
    protected BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void setDataChanged(List<CommentMessageList> list, boolean isClearList) {
        // The list and the clear flag pass to the adapter as they are.
        adapter.setDataChanged(list, isClearList);
    }
}
