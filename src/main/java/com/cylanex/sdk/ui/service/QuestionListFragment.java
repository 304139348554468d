/*
 * Lists the questions under one category, with pull-to-refresh and load-more, and opens a chosen
 * question's detail over the same screen. viewRefreshState records which gesture started a
 * request. getQuestionList reads it to ask PagingHelper for the page number and to decide whether
 * the reply replaces the list or is appended to it. Every callback passes that state to
 * refreshViewLayout.finish. Tapping a row hides the list container, shows the detail container and
 * places a QuestionDetailFragment there. That fragment's back callback undoes these steps.
 */
package com.cylanex.sdk.ui.service;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cylanex.sdk.core.base.BaseFragment;
import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.util.PagingHelper;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.core.util.ViewRefreshState;
import com.cylanex.sdk.core.widget.MaterialToolBar;
import com.cylanex.sdk.core.widget.refresh.RefreshViewLayout;
import com.cylanex.sdk.core.widget.refresh.api.RefreshLayout;
import com.cylanex.sdk.core.widget.refresh.listener.OnRefreshLoadMoreListener;
import com.cylanex.sdk.ui.common.TokenExceedAlertDialog;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.QuestionList;
import com.cylanex.sdk.ui.data.model.ServiceQuestion;
import com.cylanex.sdk.ui.service.adapter.QuestionListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class QuestionListFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    private static final String EXTRA_QUESTION = "question";
    private MaterialToolBar toolBar;
    private LinearLayout questionContainer;
    private FrameLayout questionDetailContainer;
    private RefreshViewLayout refreshViewLayout;
    /**
     * The category taken from the arguments in initData; its name becomes the toolbar title and
     * its id is sent as type_id on every request.
     */
    private ServiceQuestion question;
    private final QuestionListAdapter adapter = new QuestionListAdapter();
    /**
     * Turns the current viewRefreshState into the page number sent with each request.
     */
    private final PagingHelper paging = PagingHelper.create();
    /**
     * Starts as Default, so the first request from initData replaces the list. After that it holds
     * whichever gesture ran last, because it is only changed in onRefresh and onLoadMore.
     */
    private ViewRefreshState viewRefreshState = ViewRefreshState.Default;

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_question_list";
    }

    private Runnable onBackCallback;

    public static Bundle toBundle(ServiceQuestion question) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_QUESTION, question);
        return bundle;
    }

    public void setOnBackCallback(Runnable onBackCallback) {
        this.onBackCallback = onBackCallback;
    }

    @Override
    protected void initView(View contentView) {
        toolBar = findViewById(contentView, "question_toolbar");
        toolBar.setTitleStyle(Typeface.BOLD);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackCallback != null) {
                    onBackCallback.run();
                }
            }
        });

        questionContainer = findViewById(contentView, "question_list_container");
        questionDetailContainer = findViewById(contentView, "question_detail_container");
        refreshViewLayout = findViewById(contentView, "question_list_refresh");
        // This fragment handles both pull-to-refresh and load-more through the listener methods
        // below.
        refreshViewLayout.setOnRefreshLoadMoreListener(this);
        ListView listView = findViewById(contentView, "question_list_view");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the row's QuestionList item, which is passed as is to the detail
                // screen.
                showQuestionDetail(adapter.getItem(position));
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = Bundle.EMPTY;
        }
        // The question is read without a null check, so the arguments must contain it before
        // initData runs.
        question = bundle.getParcelable(EXTRA_QUESTION);
        toolBar.setTitle(question.getName());
        getQuestionList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Each gesture records its state before requesting, because getQuestionList reads that
        // state for the page number, for replace-or-append, and for finish.
        viewRefreshState = ViewRefreshState.Refresh;
        getQuestionList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        viewRefreshState = ViewRefreshState.LoadMore;
        getQuestionList();
    }

    private void getQuestionList() {
        String token = AccountManager.with().getToken();
        // Without a token no request is sent, and the refresh layout is finished here.
        if (TextHelper.isEmpty(token)) {
            refreshViewLayout.finish(viewRefreshState);
            TokenExceedAlertDialog.show(getActivity());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("type_id", String.valueOf(question.getId()));
        // The page number depends on the current state, so onRefresh and onLoadMore must set
        // viewRefreshState before this line runs.
        params.put("page", String.valueOf(paging.getCurrentPage(viewRefreshState)));
        ClientRequest.with().post(HostConstants.getQuestionList, params, new Callback.PrepareCallback<String, ResultBody<List<QuestionList>>>() {
            @Override
            public ResultBody<List<QuestionList>> prepare(String s) throws Throwable {
                return QuestionList.format(s);
            }

            @Override
            public void onSuccess(ResultBody<List<QuestionList>> result) {
                // 1001 gets the re-login dialog and any other failed code the server's message;
                // both keep the current list.
                if (result.getCode() != 200) {
                    refreshViewLayout.finish(viewRefreshState);
                    if (result.getCode() == 1001) {
                        TokenExceedAlertDialog.show(getActivity());
                    } else {
                        ToastHelper.show(result.getMsg());
                    }
                    return;
                }
                // The server has no more data only when it returns a list that is present but
                // empty; null data does not count. For example, a load-more that returns []
                // finishes with noMoreData true and appends nothing.
                boolean noMoreData = result.getData() != null && result.getData().isEmpty();
                refreshViewLayout.finish(viewRefreshState, noMoreData);
                // Default and Refresh replace the list, and LoadMore appends to it. For example, a
                // refresh that returns 10 items shows 10; a following load-more with 10 more shows
                // 20.
                final boolean refreshListData = viewRefreshState != ViewRefreshState.LoadMore;
                adapter.setDataChanged(result.getData(), refreshListData);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Network errors and cancellations only finish the refresh layout; no message is
                // shown and the list is kept.
                refreshViewLayout.finish(viewRefreshState);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                refreshViewLayout.finish(viewRefreshState);
            }
        });
    }

    private void showQuestionDetail(QuestionList questionList) {
        // The list and the detail share one screen, so only one of the two containers is visible
        // at a time.
        questionContainer.setVisibility(View.GONE);
        questionDetailContainer.setVisibility(View.VISIBLE);
        final QuestionDetailFragment fragment = new QuestionDetailFragment();
        fragment.setArguments(QuestionDetailFragment.toBundle(questionList));
        // commitAllowingStateLoss lets the replace go ahead even if the fragment's state has
        // already been saved.
        getChildFragmentManager().beginTransaction().replace(questionDetailContainer.getId(), fragment)
                .commitAllowingStateLoss();
        // The callback goes on the same instance the transaction holds, so the detail fragment's
        // back arrow reaches this code.
        fragment.setOnBackCallback(new Runnable() {
            @Override
            public void run() {
                questionContainer.setVisibility(View.VISIBLE);
                questionDetailContainer.setVisibility(View.GONE);
                // The detail fragment is removed and any views left in the container are cleared,
                // so the next detail opens in an empty container.
                getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                questionDetailContainer.removeAllViews();
            }
        });
    }
}
