/*
 * Shows a screen listing question categories loaded from the server and lets the user open one
 * category, see online contact details, or open a feedback dialog. initData creates the shared
 * loading dialog and then starts the category request. Both server calls read the account token
 * first and show TokenExceedAlertDialog instead of posting when it is empty. Tapping a row swaps
 * the main container for a secondary one that holds a QuestionListFragment. That fragment's back
 * callback swaps the two containers back and removes it.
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
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.core.util.ViewHelper;
import com.cylanex.sdk.core.widget.MaterialToolBar;
import com.cylanex.sdk.ui.common.LoadingDialogWrapper;
import com.cylanex.sdk.ui.common.TokenExceedAlertDialog;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.OnlineService;
import com.cylanex.sdk.ui.data.model.ServiceQuestion;
import com.cylanex.sdk.ui.service.adapter.ServiceQuestionAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerServiceFragment extends BaseFragment {

    /**
     * Created with the fragment so initView can attach it to the list before any data exists; it
     * is filled only when the category request returns code 200.
     */
    private final ServiceQuestionAdapter adapter = new ServiceQuestionAdapter();

    /**
     * This and serviceSecondaryContainer are toggled as a pair: showQuestionList hides this one
     * and shows the other, and the child's back callback reverses both.
     */
    private LinearLayout serviceContainer;
    private FrameLayout serviceSecondaryContainer;
    /**
     * Shared by both requests and assigned only in initData, so every use checks it for null.
     */
    private LoadingDialogWrapper loadingDialogWrapper;

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_service";
    }

    @Override
    protected void initView(View view) {

        MaterialToolBar materialToolBar = findViewById(view, "service_toolbar");
        materialToolBar.setTitle("常见问题");
        materialToolBar.setTitleStyle(Typeface.BOLD);
        materialToolBar.setNavigationVisibility(View.INVISIBLE);

        serviceContainer = findViewById(view, "service_container");
        serviceSecondaryContainer = findViewById(view, "service_secondary_container");

        ListView listView = findViewById(view, "service_list");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as the adapter index, since the list has
                // no header rows added here.
                ServiceQuestion serviceQuestion = adapter.getItem(position);
                showQuestionList(serviceQuestion);
            }
        });

        ViewHelper.setSingleClick(findViewById(view, "service_online"), v -> showOnlineServiceDialog());

        ViewHelper.setSingleClick(findViewById(view, "service_problem_feedback"), v -> showProblemFeedbackDialog());
    }

    @Override
    protected void initData() {
        // The wrapper must exist before getServiceQuestionList runs, or no loading dialog would
        // appear during the first request.
        loadingDialogWrapper = LoadingDialogWrapper.create(getActivity());
        getServiceQuestionList();
    }

    /**
     * Fetches online contact entries and, on code 200, passes the returned list to
     * OnlineServiceDialog through its toBundle arguments. Code 1001 shows the same alert as a
     * missing token. Any other code toasts the server message. Network errors and cancellations
     * dismiss the loading dialog and show a fixed failure toast.
     */
    private void showOnlineServiceDialog() {
        String token = AccountManager.with().getToken();
        if (TextHelper.isEmpty(token)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        // The loading dialog is shown only while the fragment reports itself visible to the user.
        // The callbacks still call dismiss in every outcome, whether or not it was shown.
        if (loadingDialogWrapper != null && getUserVisibleHint()) {
            loadingDialogWrapper.show();
        }

        ClientRequest.with().post(HostConstants.getOnlineService, params, new Callback.PrepareCallback<String, ResultBody<List<OnlineService>>>() {

            @Override
            public ResultBody<List<OnlineService>> prepare(String responseText) throws Throwable {
                // The raw response text is turned into a typed ResultBody here, before onSuccess
                // receives it.
                return OnlineService.format(responseText);
            }

            @Override
            public void onSuccess(ResultBody<List<OnlineService>> result) {

                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }

                if (result.getCode() == 200) {
                    OnlineServiceDialog onlineServiceDialog = new OnlineServiceDialog();
                    Bundle bundle = OnlineServiceDialog.toBundle(result.getData());
                    onlineServiceDialog.showDialog(getChildFragmentManager(), "OnlineServiceDialog", bundle);
                } else if (result.getCode() == 1001) {
                    TokenExceedAlertDialog.show(getActivity());
                } else {
                    ToastHelper.show(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }

                ToastHelper.show("获取客服信息失败!");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }

                ToastHelper.show("获取客服信息失败!");
            }
        });
    }

    private void showProblemFeedbackDialog() {
        ProblemFeedbackDialog feedbackDialog = new ProblemFeedbackDialog();
        feedbackDialog.showDialog(getChildFragmentManager(), "ProblemFeedbackDialog");
    }

    /**
     * Loads the category list into the adapter. Unlike showOnlineServiceDialog, it shows no
     * message for codes other than 200 and 1001 or for errors and cancellations, so the list
     * simply keeps its previous contents.
     */
    private void getServiceQuestionList() {
        String token = AccountManager.with().getToken();

        if (TextHelper.isEmpty(token)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        if (loadingDialogWrapper != null && getUserVisibleHint()) {
            loadingDialogWrapper.show();
        }

        ClientRequest.with().post(HostConstants.getQuestionType, params, new Callback.PrepareCallback<String, ResultBody<List<ServiceQuestion>>>() {

            @Override
            public ResultBody<List<ServiceQuestion>> prepare(String responseText) throws Throwable {
                return ServiceQuestion.format(responseText);
            }

            @Override
            public void onSuccess(ResultBody<List<ServiceQuestion>> result) {

                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }

                if (result.getCode() == 200) {
                    // Replaces the adapter's data with the server list.
                    adapter.setDataChanged(result.getData());
                } else if (result.getCode() == 1001) {
                    TokenExceedAlertDialog.show(getActivity());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }
            }
        });
    }

    /**
     * Opens one category's questions inside this fragment rather than as a separate screen, hiding
     * the category list while the child is shown.
     */
    private void showQuestionList(ServiceQuestion serviceQuestion) {
        serviceContainer.setVisibility(View.GONE);
        serviceSecondaryContainer.setVisibility(View.VISIBLE);

        QuestionListFragment fragment = new QuestionListFragment();
        fragment.setArguments(QuestionListFragment.toBundle(serviceQuestion));
        // replace, rather than add, drops any earlier child still in the secondary container.
        // commitAllowingStateLoss lets this run even after the fragment's state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(serviceSecondaryContainer.getId(), fragment).commitAllowingStateLoss();

        // The callback is set after commit; commit only schedules the transaction, so the child is
        // not yet running. The callback captures this exact instance, so the remove below targets
        // the fragment that was added here.
        fragment.setOnBackCallback(new Runnable() {
            @Override
            public void run() {
                serviceContainer.setVisibility(View.VISIBLE);
                serviceSecondaryContainer.setVisibility(View.GONE);
                getChildFragmentManager().beginTransaction()
                        .remove(fragment).commitAllowingStateLoss();
            }
        });
    }

}
