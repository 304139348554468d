package com.cylanex.sdk.ui.welfare;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylanex.sdk.core.base.BaseFragment;
import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.callback.OnConsumer;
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
import com.cylanex.sdk.ui.data.model.GiftList;
import com.cylanex.sdk.ui.welfare.adapter.GiftListAdapter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the gifts from a single token-only request, recharge gifts first as the server sends
 * them, so pull-up loading is off and every response replaces the list. A row's receive action
 * claims that gift, and the key the server returns is shown in its row.
 */
public class GiftListFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    private LoadingDialogWrapper loadingDialogWrapper;
    private RefreshViewLayout refreshLayoutView;
    private LinearLayout stateContainer;
    private final GiftListAdapter adapter = new GiftListAdapter();
    private ViewRefreshState viewRefreshState = ViewRefreshState.Default;

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_refresh_list";
    }

    @Override
    protected void initView(View rootView) {
        loadingDialogWrapper = LoadingDialogWrapper.create(getActivity());
        refreshLayoutView = findViewById(rootView, "refresh_layout");
        refreshLayoutView.setEnableLoadMore(false);
        refreshLayoutView.setOnRefreshLoadMoreListener(this);
        refreshLayoutView.finish(viewRefreshState, false);
        ListView listView = findViewById(rootView, "refresh_list_view");
        listView.setAdapter(adapter);
        adapter.setOnReceiveCallback(new OnConsumer<GiftList>() {
            @Override
            public void accept(GiftList model) {
                receiveGift(model);
            }
        });
        stateContainer = findViewById(rootView, "state_view_container");
        ImageView icon = findViewById(rootView, "state_view_icon");
        TextView text = findViewById(rootView, "state_view_text");
        icon.setImageResource(getDrawableId("yc_icon_status_coupon"));
        text.setText("暂无礼包");
    }

    @Override
    protected void initData() {
        getGiftList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        viewRefreshState = ViewRefreshState.Refresh;
        getGiftList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        viewRefreshState = ViewRefreshState.LoadMore;
        getGiftList();
    }

    private void getGiftList() {
        String token = AccountManager.with().getToken();
        if (TextHelper.isEmpty(token)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }
        Map<String, String> postData = new HashMap<>();
        postData.put("token", token);
        if (null != loadingDialogWrapper && viewRefreshState == ViewRefreshState.Default && getUserVisibleHint()) {
            loadingDialogWrapper.show();
        }
        ClientRequest.with().post(HostConstants.getGiftList, postData, new Callback.PrepareCallback<String, ResultBody<List<GiftList>>>() {
            @Override
            public ResultBody<List<GiftList>> prepare(String rawResult) throws Throwable {
                return GiftList.format(rawResult);
            }

            @Override
            public void onSuccess(ResultBody<List<GiftList>> result) {
                if (null != loadingDialogWrapper) {
                    loadingDialogWrapper.dismiss();
                }
                if (result.getCode() == 200) {
                    List<GiftList> giftLists = result.getData();
                    // As in the other lists, the empty-state view replaces the list only on the
                    // first load.
                    boolean isEmpty = viewRefreshState == ViewRefreshState.Default && giftLists.isEmpty();
                    stateContainer.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                    refreshLayoutView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    refreshLayoutView.finish(viewRefreshState, giftLists.isEmpty());
                    adapter.setDataChanged(giftLists, viewRefreshState != ViewRefreshState.LoadMore);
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

    /**
     * Claims one gift by its id. The key from the answer is put on the model, and the adapter
     * switches that row to its key.
     */
    private void receiveGift(final GiftList model) {
        String token = AccountManager.with().getToken();
        if (TextHelper.isEmpty(token)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }
        Map<String, String> postData = new HashMap<>();
        postData.put("token", token);
        postData.put("gift_id", String.valueOf(model.getId()));
        if (null != loadingDialogWrapper && getUserVisibleHint()) {
            loadingDialogWrapper.show();
        }
        ClientRequest.with().post(HostConstants.receiveGift, postData, new Callback.PrepareCallback<String, ResultBody<String>>() {
            @Override
            public ResultBody<String> prepare(String rawResult) throws Throwable {
                ResultBody<String> body = ResultBody.format(rawResult);
                if (body.getCode() == 200 && body.getData() != null) {
                    return ResultBody.create(new JSONObject(body.getData()).optString("key"), body.getCode(), body.getMsg());
                }
                return body;
            }

            @Override
            public void onSuccess(ResultBody<String> result) {
                if (null != loadingDialogWrapper) {
                    loadingDialogWrapper.dismiss();
                }
                if (result.getCode() == 200) {
                    ToastHelper.show("领取礼包成功!");
                    model.setKey(result.getData());
                    adapter.notifyDataChanged(model);
                } else if (result.getCode() == 1001) {
                    TokenExceedAlertDialog.show(getActivity());
                } else if (getUserVisibleHint()) {
                    ToastHelper.show(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isCallbackError) {
                if (null != loadingDialogWrapper) {
                    loadingDialogWrapper.dismiss();
                }
                ToastHelper.show("领取礼包失败!");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (null != loadingDialogWrapper) {
                    loadingDialogWrapper.dismiss();
                }
                ToastHelper.show("领取礼包失败!");
            }
        });
    }
}
