/*
 * Shows a paged pull-to-refresh list of coupons, lets the user claim a coupon from its row, and on
 * a row tap offers to open the companion app. Fetching works like the rebate activity list, with
 * two differences: a page number from PagingHelper is chosen by viewRefreshState, and load more
 * stays enabled. A claim travels from the adapter's receive callback to receiveDiscount, which
 * posts the coupon id. On success it notifies the adapter with that same model instead of
 * refetching. Both requests use the views and dialog assigned in initView, so they have to run
 * after it.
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
import com.cylanex.sdk.ui.common.MsgAlertDialog;
import com.cylanex.sdk.ui.common.TokenExceedAlertDialog;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.Constant;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.DiscountList;
import com.cylanex.sdk.ui.welfare.adapter.DiscountListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountListFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    /**
     * getDiscountList asks this helper for the page that matches the current viewRefreshState.
     */
    private final PagingHelper paging = PagingHelper.create();
    private LoadingDialogWrapper loadingDialogWrapper;
    private RefreshViewLayout refreshLayoutView;
    private LinearLayout stateContainer;
    private final DiscountListAdapter adapter = new DiscountListAdapter();
    /**
     * Starts as Default and is never set back, so once the user pulls, the Default-only dialog and
     * empty view no longer apply.
     */
    private ViewRefreshState viewRefreshState = ViewRefreshState.Default;

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_refresh_list";
    }

    @Override
    protected void initView(View rootView) {
        loadingDialogWrapper = LoadingDialogWrapper.create(getActivity());
        refreshLayoutView = findViewById(rootView, "refresh_layout");
        // Load more is left enabled here, so onLoadMore can request further pages.
        refreshLayoutView.setOnRefreshLoadMoreListener(this);
        ListView listView = findViewById(rootView, "refresh_list_view");
        listView.setAdapter(adapter);
        // The claim button in a row hands that row's model to receiveDiscount.
        adapter.setOnReceiveCallback(new OnConsumer<DiscountList>() {
            @Override
            public void accept(DiscountList model) {
                receiveDiscount(model);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same prompt; the position and item are not used.
                showDiscountDetail();
            }
        });
        stateContainer = findViewById(rootView, "state_view_container");
        ImageView icon = findViewById(rootView, "state_view_icon");
        TextView text = findViewById(rootView, "state_view_text");
        icon.setImageResource(getDrawableId("yc_icon_status_coupon"));
        text.setText("暂无优惠券");
    }

    private void showDiscountDetail() {
        new MsgAlertDialog.Builder()
                .setTitle("提示")
                .setMessage("前往APP查看更多优惠")
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirm launches the companion app with "gamedetails" formatted into the
                        // auth URL template from Constant.
                        Constant.startCylaNexApp(getActivity(), String.format(Constant.getAppAuthUrl(), "gamedetails"));
                    }
                })
                .show(getChildFragmentManager());
    }

    @Override
    protected void initData() {
        getDiscountList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        viewRefreshState = ViewRefreshState.Refresh;
        getDiscountList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        viewRefreshState = ViewRefreshState.LoadMore;
        getDiscountList();
    }

    private void getDiscountList() {
        String token = AccountManager.with().getToken();
        if (TextHelper.isEmpty(token)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }
        Map<String, String> postData = new HashMap<>();
        postData.put("token", token);
        // The page sent depends on the gesture kind, so a refresh and a load more ask PagingHelper
        // for different pages from the same helper state.
        postData.put("page", String.valueOf(paging.getCurrentPage(viewRefreshState)));
        // The dialog shows only for a Default-state load while the fragment is visible to the
        // user.
        if (null != loadingDialogWrapper && viewRefreshState == ViewRefreshState.Default && getUserVisibleHint()) {
            loadingDialogWrapper.show();
        }
        ClientRequest.with().post(HostConstants.getDiscountList, postData, new Callback.PrepareCallback<String, ResultBody<List<DiscountList>>>() {
            @Override
            public ResultBody<List<DiscountList>> prepare(String rawResult) throws Throwable {
                return DiscountList.format(rawResult);
            }

            @Override
            public void onSuccess(ResultBody<List<DiscountList>> result) {
                if (null != loadingDialogWrapper) {
                    loadingDialogWrapper.dismiss();
                }
                if (result.getCode() == 200) {
                    List<DiscountList> discountLists = result.getData();
                    // Only a Default load with an empty list shows the state view; for example, a
                    // LoadMore returning [] keeps the list visible.
                    boolean isEmpty = viewRefreshState == ViewRefreshState.Default && discountLists.isEmpty();
                    if (isEmpty) {
                        stateContainer.setVisibility(View.VISIBLE);
                        refreshLayoutView.setVisibility(View.GONE);
                    } else {
                        stateContainer.setVisibility(View.GONE);
                        refreshLayoutView.setVisibility(View.VISIBLE);
                    }
                    // For example, a LoadMore page that comes back [] finishes with noMoreData
                    // true; a null list passes false.
                    boolean noMoreData = null != discountLists && discountLists.isEmpty();
                    refreshLayoutView.finish(viewRefreshState, noMoreData);
                    // LoadMore is the only state that passes isReset false to the adapter; Default
                    // and Refresh pass true.
                    boolean isReset = viewRefreshState != ViewRefreshState.LoadMore;
                    adapter.setDataChanged(discountLists, isReset);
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
     * Unlike the list loads, the dialog shows for every claim while the fragment is visible,
     * whatever the refresh state.
     */
    private void receiveDiscount(final DiscountList model) {
        String token = AccountManager.with().getToken();
        if (TextHelper.isEmpty(token)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }
        Map<String, String> postData = new HashMap<>();
        postData.put("token", token);
        postData.put("coupon_id", String.valueOf(model.getId()));
        if (null != loadingDialogWrapper && getUserVisibleHint()) {
            loadingDialogWrapper.show();
        }
        ClientRequest.with().post(HostConstants.receiveCoupon, postData, new Callback.PrepareCallback<String, ResultBody<String>>() {
            @Override
            public ResultBody<String> prepare(String rawResult) throws Throwable {
                // Only the code and message of this response are read; its String data is unused.
                return ResultBody.format(rawResult);
            }

            @Override
            public void onSuccess(ResultBody<String> result) {
                if (null != loadingDialogWrapper) {
                    loadingDialogWrapper.dismiss();
                }
                if (result.getCode() == 200) {
                    ToastHelper.show("领取优惠券成功!");
                    // The adapter is notified with the claimed model rather than the list being
                    // fetched again.
                    adapter.notifyDataChanged(model);
                } else if (result.getCode() == 1001) {
                    // An expired token only shows the dialog; no toast follows.
                    TokenExceedAlertDialog.show(getActivity());
                } else {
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
                // Failure and cancellation toast a fixed message even when the fragment is not
                // visible, unlike the server-message path.
                ToastHelper.show("领取优惠券失败!");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (null != loadingDialogWrapper) {
                    loadingDialogWrapper.dismiss();
                }
                ToastHelper.show("领取优惠券失败!");
            }
        });
    }
}
