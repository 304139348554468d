package com.cylanex.sdk.ui.welfare;

import android.view.View;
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
import com.cylanex.sdk.ui.common.LoadingDialogWrapper;
import com.cylanex.sdk.ui.common.TokenExceedAlertDialog;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.GameTradeList;
import com.cylanex.sdk.ui.welfare.adapter.TradeListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the paged game trade listings, for display only. Each pull sends the page number that
 * paging derives from the state set just before it.
 */
public class TradeListFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    private final PagingHelper paging = PagingHelper.create();
    private LoadingDialogWrapper loadingDialogWrapper;
    private RefreshViewLayout refreshLayoutView;
    private LinearLayout stateContainer;
    private final TradeListAdapter adapter = new TradeListAdapter();
    private ViewRefreshState viewRefreshState = ViewRefreshState.Default;

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_refresh_list";
    }

    @Override
    protected void initView(View rootView) {
        loadingDialogWrapper = LoadingDialogWrapper.create(getActivity());
        refreshLayoutView = findViewById(rootView, "refresh_layout");
        refreshLayoutView.setOnRefreshLoadMoreListener(this);
        ListView listView = findViewById(rootView, "refresh_list_view");
        listView.setAdapter(adapter);
        stateContainer = findViewById(rootView, "state_view_container");
        ImageView icon = findViewById(rootView, "state_view_icon");
        TextView text = findViewById(rootView, "state_view_text");
        icon.setImageResource(getDrawableId("yc_icon_status_coupon"));
        text.setText("暂无交易");
    }

    @Override
    protected void initData() {
        getTradeList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        viewRefreshState = ViewRefreshState.Refresh;
        getTradeList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        viewRefreshState = ViewRefreshState.LoadMore;
        getTradeList();
    }

    private void getTradeList() {
        String token = AccountManager.with().getToken();
        if (TextHelper.isEmpty(token)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }
        Map<String, String> postData = new HashMap<>();
        postData.put("token", token);
        postData.put("page", String.valueOf(paging.getCurrentPage(viewRefreshState)));
        if (null != loadingDialogWrapper && viewRefreshState == ViewRefreshState.Default && getUserVisibleHint()) {
            loadingDialogWrapper.show();
        }
        ClientRequest.with().post(HostConstants.getTradeList, postData, new Callback.PrepareCallback<String, ResultBody<List<GameTradeList>>>() {
            @Override
            public ResultBody<List<GameTradeList>> prepare(String rawResult) throws Throwable {
                return GameTradeList.format(rawResult);
            }

            @Override
            public void onSuccess(ResultBody<List<GameTradeList>> result) {
                if (null != loadingDialogWrapper) {
                    loadingDialogWrapper.dismiss();
                }
                if (result.getCode() == 200) {
                    List<GameTradeList> tradeLists = result.getData();
                    // The empty-state view is used only for the first load; LoadMore appends.
                    boolean isEmpty = viewRefreshState == ViewRefreshState.Default && tradeLists.isEmpty();
                    stateContainer.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                    refreshLayoutView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    refreshLayoutView.finish(viewRefreshState, tradeLists.isEmpty());
                    adapter.setDataChanged(tradeLists, viewRefreshState != ViewRefreshState.LoadMore);
                } else if (result.getCode() == 1001) {
                    refreshLayoutView.finish(viewRefreshState);
                    TokenExceedAlertDialog.show(getActivity());
                } else {
                    refreshLayoutView.finish(viewRefreshState);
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
