/*
 * Shows a paged list of notice messages in a pull-to-refresh layout, loading each page from the
 * message-list endpoint with the stored token and user id. Every load goes through getMessageList.
 * Callers first set viewRefreshState, and that field decides the page requested, whether the
 * loading dialog appears, and whether the adapter replaces or extends its rows. The fragment
 * registers with MessageDispatcher in initData and unregisters in onDestroyView; between those
 * calls, NOTICE change events trigger a reload. Tapping a row passes that row's NoticeMessageList
 * to the detail callback, if one is set.
 */
package com.cylanex.sdk.ui.message;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylanex.sdk.core.base.BaseFragment;
import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.callback.OnConsumer;
import com.cylanex.sdk.core.util.PagingHelper;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.core.util.ViewRefreshState;
import com.cylanex.sdk.core.widget.refresh.RefreshViewLayout;
import com.cylanex.sdk.core.widget.refresh.api.RefreshLayout;
import com.cylanex.sdk.core.widget.refresh.listener.OnRefreshLoadMoreListener;
import com.cylanex.sdk.ui.common.LoadingDialogWrapper;
import com.cylanex.sdk.ui.common.TokenExceedAlertDialog;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.MessageBody;
import com.cylanex.sdk.ui.data.model.NoticeMessageList;
import com.cylanex.sdk.ui.message.adapter.NoticeMessageAdapter;
import com.cylanex.sdk.ui.message.callback.MessageType;
import com.cylanex.sdk.ui.message.callback.OnMessageListChangedCallbacks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeMessageListFragment extends BaseFragment implements OnRefreshLoadMoreListener, OnMessageListChangedCallbacks {

    /**
     * Optional. While it is null, row taps do nothing.
     */
    private OnConsumer<NoticeMessageList> onNoticeMessageDetailCallback;
    /**
     * Turns the current refresh state into the number sent as the "page" parameter.
     */
    private final PagingHelper paging = PagingHelper.create();
    private final NoticeMessageAdapter adapter = new NoticeMessageAdapter();
    private LoadingDialogWrapper loadingDialogWrapper;
    private RefreshViewLayout refreshViewLayout;
    /**
     * Shared between request setup and the response callbacks. The callbacks read the field when
     * they run, not the value it held when the request was sent.
     */
    private ViewRefreshState viewRefreshState = ViewRefreshState.Default;
    /**
     * Empty-state panel. It is shown in place of the refresh layout only when a first load returns
     * no messages.
     */
    private LinearLayout stateContainer;

    public void setOnNoticeMessageDetailCallback(OnConsumer<NoticeMessageList> onNoticeMessageDetailCallback) {
        this.onNoticeMessageDetailCallback = onNoticeMessageDetailCallback;
    }

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_message_list";
    }

    @Override
    protected void initView(View view) {
        loadingDialogWrapper = LoadingDialogWrapper.create(getActivity());
        // Views are looked up by resource name string, so these strings must match the ids in the
        // layout.
        refreshViewLayout = findViewById(view, "message_list_refresh");
        // Pull-down and pull-up gestures come back to onRefresh and onLoadMore on this fragment.
        refreshViewLayout.setOnRefreshLoadMoreListener(this);
        ListView messageListView = findViewById(view, "message_list_view");
        messageListView.setAdapter(adapter);
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into the adapter's current rows.
                if (onNoticeMessageDetailCallback != null) onNoticeMessageDetailCallback.accept(adapter.getItem(position));
            }
        });

        stateContainer = findViewById(view, "state_view_container");
        ImageView stateIcon = findViewById(view, "state_view_icon");
        TextView stateText = findViewById(view, "state_view_text");
        stateIcon.setImageResource(getDrawableId("yc_icon_status_msg"));
        stateText.setText("暂无相关消息");
    }

    @Override
    protected void initData() {
        // Registration lets onMessageListChanged rerun the load when notice messages change.
        // onDestroyView undoes it.
        MessageDispatcher.with().register(this);

        getMessageList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The state must be set before the call, because getMessageList reads it to choose the
        // page number and how the results are merged.
        viewRefreshState = ViewRefreshState.Refresh;
        getMessageList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

        viewRefreshState = ViewRefreshState.LoadMore;
        getMessageList();
    }

    @Override
    public void onMessageListChanged(MessageType type) {
        if (type == MessageType.NOTICE) {
            // Append is not LoadMore, so the returned page replaces the current rows. It is not
            // Default either, so no loading dialog appears.
            viewRefreshState = ViewRefreshState.Append;
            getMessageList();
        }
    }

    private void getMessageList() {
        String token = AccountManager.with().getToken();
        // With no token, no request is sent and the token-expired dialog is shown instead.
        if (TextHelper.isEmpty(token)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("user_play", AccountManager.with().getUid());
        params.put("page", String.valueOf(paging.getCurrentPage(viewRefreshState)));

        // Only the initial Default load shows the modal dialog, and only while the fragment is
        // visible to the user. Refresh, load-more and append loads do not.
        if (loadingDialogWrapper != null && viewRefreshState == ViewRefreshState.Default && getUserVisibleHint()) {
            loadingDialogWrapper.show();
        }
        ClientRequest.with().post(HostConstants.getMessageList, params, new Callback.PrepareCallback<String, ResultBody<MessageBody<List<NoticeMessageList>>>>() {

                    @Override
                    public ResultBody<MessageBody<List<NoticeMessageList>>> prepare(String s) throws Throwable {
                        // Parses the raw response string into the typed result that onSuccess
                        // receives.
                        return NoticeMessageList.format(s);
                    }

                    @Override
                    public void onSuccess(ResultBody<MessageBody<List<NoticeMessageList>>> resultBody) {
                        if (loadingDialogWrapper != null) loadingDialogWrapper.dismiss();
                        // The totals go to MessageDispatcher before the result code is checked.
                        // Listeners therefore get the counts from every response that reaches
                        // onSuccess.
                        int total = resultBody.getData().total;
                        int readTotal = resultBody.getData().readTotal;
                        MessageDispatcher.with().notifyNoticeState(total, readTotal);


                        // 200 means the list is present. 1001 leads to the token-expired dialog.
                        // Any other code shows the server message as a toast.
                        if (resultBody.getCode() == 200) {
                            List<NoticeMessageList> messageList = resultBody.getData().message;

                            // Only an empty Default load switches to the empty state. For example,
                            // a Refresh that returns an empty list keeps the list view visible,
                            // and because it clears the adapter, the list shows no rows.
                            if (viewRefreshState == ViewRefreshState.Default && messageList.isEmpty()) {
                                stateContainer.setVisibility(View.VISIBLE);
                                refreshViewLayout.setVisibility(View.GONE);
                            } else {
                                stateContainer.setVisibility(View.GONE);
                                refreshViewLayout.setVisibility(View.VISIBLE);
                            }
                            // Tells finish whether the page came back with no rows, as when a
                            // load-more runs past the last page.
                            boolean isEmpty = messageList != null && messageList.isEmpty();
                            refreshViewLayout.finish(viewRefreshState, isEmpty);
                            // Only LoadMore appends. Default, Refresh and Append all replace the
                            // rows with the returned page.
                            boolean isClearList = viewRefreshState != ViewRefreshState.LoadMore;
                            adapter.setDataChanged(messageList, isClearList);
                        } else if (resultBody.getCode() == 1001) {
                            // finish is still called on this path, so the refresh layout leaves
                            // the state set for this request.
                            refreshViewLayout.finish(viewRefreshState);
                            TokenExceedAlertDialog.show(getActivity());
                        } else {
                            refreshViewLayout.finish(viewRefreshState);
                            // The toast is skipped while the fragment is not visible to the user.
                            if (getUserVisibleHint()) ToastHelper.show(resultBody.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        // Every outcome (success, error and cancel) dismisses the dialog, so a
                        // Default load never leaves it showing.
                        if (loadingDialogWrapper != null) loadingDialogWrapper.dismiss();
                        refreshViewLayout.finish(viewRefreshState);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {
                        if (loadingDialogWrapper != null) loadingDialogWrapper.dismiss();
                        refreshViewLayout.finish(viewRefreshState);
                    }
                }
        );
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so dispatcher events cannot reach this
        // fragment after onDestroyView.
        MessageDispatcher.with().unregister(this);
        super.onDestroyView();
    }
}
