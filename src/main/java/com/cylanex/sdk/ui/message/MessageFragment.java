/*
 * Builds the messages page. initView binds the three tab labels. initData hooks the unread-count
 * callback on the shared MessageDispatcher, shows the current count, then opens the notice tab.
 * Only the notice tab's fragment gets a detail callback, which goes to showNotice. onDestroyView
 * clears the dispatcher callback so the singleton no longer reaches this fragment's views.
 */
package com.cylanex.sdk.ui.message;

import android.app.Fragment;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylanex.sdk.core.base.BaseFragment;
import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.ui.common.MsgAlertDialog;
import com.cylanex.sdk.ui.common.TokenExceedAlertDialog;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.NoticeMessageList;
import com.cylanex.sdk.ui.message.callback.MessageType;

import java.util.HashMap;
import java.util.Map;

/**
 * The menu's messages page: notice, activity and comment tabs over one container. The notice tab
 * shows the unread count, and a tapped notice is shown, then marked read on the server.
 */
public class MessageFragment extends BaseFragment {

    private static final String[] TABS = {"message_tab_notice", "message_tab_activity", "message_tab_comment"};
    private final TextView[] tabViews = new TextView[TABS.length];
    private FrameLayout container;

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_message";
    }

    @Override
    protected void initView(View view) {
        container = findViewById(view, "message_container");
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            tabViews[i] = findViewById(view, TABS[i]);
            tabViews[i].setOnClickListener(v -> showTab(index));
        }
    }

    @Override
    protected void initData() {
        // Registered before the first tab opens, so a count reported by the notice list's first
        // load already reaches the label.
        MessageDispatcher.with().setOnUnreadNoticeCallback(this::showUnreadNotice);
        // Shows the count kept from an earlier report, so the label is right before any new load
        // finishes.
        showUnreadNotice(MessageDispatcher.with().getUnreadNotice());
        showTab(0);
    }

    private void showUnreadNotice(int unread) {
        // Only a positive count is shown: for example, 3 unread gives 公告(3), while 0 or a negative
        // value leaves the plain label.
        tabViews[0].setText(unread > 0 ? String.format("公告(%s)", unread) : "公告");
    }

    private void showTab(int index) {
        Fragment page;
        if (index == 0) {
            NoticeMessageListFragment fragment = new NoticeMessageListFragment();
            fragment.setOnNoticeMessageDetailCallback(this::showNotice);
            page = fragment;
        } else {
            // Index 1 maps to the activity page, and any other nonzero index yields the comment
            // page.
            page = index == 1 ? new ActivityMessageListFragment() : new CommentMessageListFragment();
        }
        for (int i = 0; i < TABS.length; i++) {
            tabViews[i].setTextColor(Color.parseColor(i == index ? "#0FC8C8" : "#f9f9f9"));
        }
        // Allowing state loss keeps a late tab switch from throwing after state has been saved.
        getChildFragmentManager().beginTransaction().replace(container.getId(), page).commitAllowingStateLoss();
    }

    /**
     * Shows the notice. An unread one is then marked read, and on success the notice list is told
     * to reload, which also brings the new unread count.
     */
    private void showNotice(NoticeMessageList notice) {
        new MsgAlertDialog.Builder()
                .setTitle(notice.getTitle())
                .setMessage(notice.getDescription())
                .setCancelButtonEnable(false)
                .show(getChildFragmentManager());
        // The dialog is shown for read notices too; only the mark-read request is skipped.
        if (notice.getIsRead() == 1) {
            return;
        }
        String token = AccountManager.with().getToken();
        // With no token, the token-expired dialog is shown instead of sending the request.
        if (TextHelper.isEmpty(token)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("message_id", String.valueOf(notice.getId()));
        ClientRequest.with().post(HostConstants.readMessage, params, new Callback.PrepareCallback<String, ResultBody<String>>() {
            @Override
            public ResultBody<String> prepare(String rawData) throws Throwable {
                return ResultBody.format(rawData);
            }

            @Override
            public void onSuccess(ResultBody<String> result) {
                // 200 means success and 1001 an expired token; any other code shows the server's
                // message.
                if (result.getCode() == 200) {
                    MessageDispatcher.with().notifyMessageListChanged(MessageType.NOTICE);
                } else if (result.getCode() == 1001) {
                    TokenExceedAlertDialog.show(getActivity());
                } else {
                    ToastHelper.show(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancellations both show the same network-error toast.
                ToastHelper.show("网络异常");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastHelper.show("网络异常");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Clearing the callback first stops the dispatcher from updating tabViews after the view
        // is gone.
        MessageDispatcher.with().setOnUnreadNoticeCallback(null);
        super.onDestroyView();
    }
}
