/*
 * Shows a pull-to-refresh list of rebate activities fetched with the account token, and passes row
 * taps and per-row apply actions to consumers the host sets. initView wires the refresh layout,
 * adapter and empty-state view, and initData starts the first fetch. Each gesture records its kind
 * in viewRefreshState before calling getActivityList. The request callbacks read that same field
 * to decide how to finish the layout, whether to show the empty view and whether to reset the
 * adapter. The callbacks use views assigned in initView, so a fetch has to come after initView.
 */
package com.cylanex.sdk.ui.welfare;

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
import com.cylanex.sdk.ui.data.model.RebateActivityList;
import com.cylanex.sdk.ui.welfare.adapter.ActivityListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityListFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    private final PagingHelper paging = PagingHelper.create();
    private LoadingDialogWrapper loadingDialogWrapper;
    private RefreshViewLayout refreshLayoutView;
    private LinearLayout stateContainer;
    private final ActivityListAdapter adapter = new ActivityListAdapter();
    /**
     * Starts as Default and is overwritten by onRefresh or onLoadMore but never set back, so after
     * the first pull every later response is handled as Refresh or LoadMore.
     */
    private ViewRefreshState viewRefreshState = ViewRefreshState.Default;
    /**
     * Either consumer may stay null; the matching tap or apply action is then dropped.
     */
    private OnConsumer<RebateActivityList> onRebateDetailCallbacks;
    private OnConsumer<RebateActivityList> onRebateApplyCallbacks;

    public void setOnRebateApplyCallbacks(OnConsumer<RebateActivityList> onRebateApplyCallbacks) {
        this.onRebateApplyCallbacks = onRebateApplyCallbacks;
    }

    public void setOnRebateDetailCallbacks(OnConsumer<RebateActivityList> onRebateDetailCallbacks) {
        this.onRebateDetailCallbacks = onRebateDetailCallbacks;
    }

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_refresh_list";
    }

    @Override
    protected void initView(View rootView) {
        loadingDialogWrapper = LoadingDialogWrapper.create(getActivity());
        refreshLayoutView = findViewById(rootView, "refresh_layout");
        refreshLayoutView.setEnableLoadMore(false); // 不需要上拉加载更多功能
        refreshLayoutView.setOnRefreshLoadMoreListener(this);
        refreshLayoutView.finish(viewRefreshState, false);
        ListView listView = findViewById(rootView, "refresh_list_view");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field is read at click time, so a setter called after initView still takes
                // effect.
                if (null != onRebateDetailCallbacks) {
                    onRebateDetailCallbacks.accept(adapter.getItem(position));
                }
            }
        });
        // Relays the adapter's apply action to the host consumer, also read at call time.
        adapter.setOnRebateApplyCallbacks(new OnConsumer<RebateActivityList>() {
            @Override
            public void accept(RebateActivityList model) {
                if (null != onRebateApplyCallbacks) {
                    onRebateApplyCallbacks.accept(model);
                }
            }
        });
        stateContainer = findViewById(rootView, "state_view_container");
        ImageView icon = findViewById(rootView, "state_view_icon");
        TextView text = findViewById(rootView, "state_view_text");
        // Fills the shared layout's empty-state view with the activity icon and text; onSuccess
        // toggles it against the refresh layout.
        icon.setImageResource(getDrawableId("yc_icon_status_activity"));
        text.setText("暂无活动");
    }

    @Override
    protected void initData() {
        getActivityList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        viewRefreshState = ViewRefreshState.Refresh;
        getActivityList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        viewRefreshState = ViewRefreshState.LoadMore;
        getActivityList();
    }

    /**
     * Posts only the token, with no page number; a missing or empty token shows the expired-token
     * dialog and sends nothing.
     */
    private void getActivityList() {
        String token = AccountManager.with().getToken();
        if (TextHelper.isEmpty(token)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }
        Map<String, String> postData = new HashMap<>();
        postData.put("token", token);
        // The blocking dialog appears only for a Default-state load while the fragment is visible
        // to the user; pull gestures show none.
        if (null != loadingDialogWrapper && viewRefreshState == ViewRefreshState.Default && getUserVisibleHint()) {
            loadingDialogWrapper.show();
        }
        ClientRequest.with().post(HostConstants.getGameRebateActivity, postData, new Callback.PrepareCallback<String, ResultBody<List<RebateActivityList>>>() {
            @Override
            public ResultBody<List<RebateActivityList>> prepare(String rawResult) throws Throwable {
                return RebateActivityList.format(rawResult);
            }

            @Override
            public void onSuccess(ResultBody<List<RebateActivityList>> result) {
                if (null != loadingDialogWrapper) {
                    loadingDialogWrapper.dismiss();
                }
                if (result.getCode() == 200) {
                    List<RebateActivityList> rebateActivityLists = result.getData();
                    // For example, a Default load returning [] or null hides the list and shows
                    // the state view, while a Refresh returning [] keeps the list visible and
                    // passes the empty list on.
                    boolean isEmpty = viewRefreshState == ViewRefreshState.Default && (rebateActivityLists == null || rebateActivityLists.isEmpty());
                    if (isEmpty) {
                        stateContainer.setVisibility(View.VISIBLE);
                        refreshLayoutView.setVisibility(View.GONE);
                    } else {
                        stateContainer.setVisibility(View.GONE);
                        refreshLayoutView.setVisibility(View.VISIBLE);
                    }
                    // True only for a non-null empty list; a null list finishes with noMoreData
                    // false.
                    boolean noMoreData = null != rebateActivityLists && rebateActivityLists.isEmpty();
                    refreshLayoutView.finish(viewRefreshState, noMoreData);
                    // Default and Refresh pass true; LoadMore is the only state that passes false.
                    boolean isReset = viewRefreshState != ViewRefreshState.LoadMore;
                    adapter.setDataChanged(rebateActivityLists, isReset);
                } else if (result.getCode() == 1001) {
                    refreshLayoutView.finish(viewRefreshState);
                    TokenExceedAlertDialog.show(getActivity());
                } else {
                    refreshLayoutView.finish(viewRefreshState);
                    // The server message is toasted only while the fragment is visible, so a tab
                    // in the background stays quiet.
                    if (getUserVisibleHint()) {
                        ToastHelper.show(result.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isCallbackError) {
                if (null != loadingDialogWrapper) {
                    loadingDialogWrapper.dismiss();
                }
                refreshLayoutView.finish(viewRefreshState);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (null != loadingDialogWrapper) {
                    loadingDialogWrapper.dismiss();
                }
                refreshLayoutView.finish(viewRefreshState);
            }
        });
    }
}
