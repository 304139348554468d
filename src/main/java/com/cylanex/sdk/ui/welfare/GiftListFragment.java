/*
 * Loads the gift list into a GiftListAdapter and lets a row claim its gift. The adapter is created
 * with the fragment and its receive callback is wired in the constructor, so every row routes to
 * receiveGift. A claim posts the token and gift id, shows a loading dialog while the fragment is
 * visible, and on success writes the returned key onto the model object the row was built from.
 */
package com.cylanex.sdk.ui.welfare;

import android.widget.BaseAdapter;

import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.callback.OnConsumer;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.ui.common.LoadingDialogWrapper;
import com.cylanex.sdk.ui.common.PagedListFragment;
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
 * Shows the gifts, recharge gifts first as the server sends them all at once, so pull-up loading
 * is off and every response replaces the list. A row's receive action claims that gift, and the
 * key the server returns is shown in its row.
 */
public class GiftListFragment extends PagedListFragment<GiftList> {

    private final GiftListAdapter adapter = new GiftListAdapter();

    public GiftListFragment() {
        adapter.setOnReceiveCallback(new OnConsumer<GiftList>() {
            @Override
            public void accept(GiftList model) {
                receiveGift(model);
            }
        });
    }

    @Override
    protected boolean isEnableLoadMore() {
        return false;
    }

    @Override
    protected String getEmptyText() {
        return "暂无礼包";
    }

    @Override
    protected String getEmptyIcon() {
        return "yc_icon_status_coupon";
    }

    @Override
    protected String getUrl() {
        return HostConstants.getGiftList;
    }

    @Override
    protected ResultBody<List<GiftList>> format(String rawData) throws Throwable {
        return GiftList.format(rawData);
    }

    @Override
    protected BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void setDataChanged(List<GiftList> list, boolean isClearList) {
        // isClearList comes from PagedListFragment; the adapter uses it to decide whether to
        // replace its rows or add to them.
        adapter.setDataChanged(list, isClearList);
    }

    /**
     * Claims one gift by its id. The key from the answer is put on the model, and the adapter
     * switches that row to its key.
     */
    private void receiveGift(final GiftList model) {
        String token = AccountManager.with().getToken();
        // With no saved token no request is sent; TokenExceedAlertDialog is shown instead.
        if (TextHelper.isEmpty(token)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }
        Map<String, String> postData = new HashMap<>();
        postData.put("token", token);
        postData.put("gift_id", String.valueOf(model.getId()));
        // The loading dialog is always created but only shown while the fragment is visible to the
        // user. Every callback below dismisses it whether or not it was shown.
        final LoadingDialogWrapper loadingDialogWrapper = LoadingDialogWrapper.create(getActivity());
        if (getUserVisibleHint()) {
            loadingDialogWrapper.show();
        }
        ClientRequest.with().post(HostConstants.receiveGift, postData, new Callback.PrepareCallback<String, ResultBody<String>>() {
            @Override
            public ResultBody<String> prepare(String rawResult) throws Throwable {
                ResultBody<String> body = ResultBody.format(rawResult);
                // A 200 answer with data is reduced to its key string, so {"key":"X"} gives X and
                // a missing key gives an empty string from optString. Any other answer passes
                // through unchanged.
                if (body.getCode() == 200 && body.getData() != null) {
                    return ResultBody.create(new JSONObject(body.getData()).optString("key"), body.getCode(), body.getMsg());
                }
                return body;
            }

            @Override
            public void onSuccess(ResultBody<String> result) {
                loadingDialogWrapper.dismiss();
                if (result.getCode() == 200) {
                    ToastHelper.show("领取礼包成功!");
                    // model is the object the adapter handed to its callback, so setting the key
                    // changes that row's own data.
                    model.setKey(result.getData());
                    adapter.notifyDataChanged(model);
                } else if (result.getCode() == 1001) {
                    TokenExceedAlertDialog.show(getActivity());
                } else if (getUserVisibleHint()) {
                    // Other server messages are toasted only while the fragment is visible; the
                    // failure toasts below are shown either way.
                    ToastHelper.show(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isCallbackError) {
                loadingDialogWrapper.dismiss();
                ToastHelper.show("领取礼包失败!");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                loadingDialogWrapper.dismiss();
                ToastHelper.show("领取礼包失败!");
            }
        });
    }
}
