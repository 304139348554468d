/*
 * Shows the full text of one question: a title, a time and a content page loaded into a WebView.
 * The caller passes the chosen QuestionList item in the arguments built by toBundle. initData
 * reads that item and posts its id together with the account token. The reply is parsed by
 * QuestionDetail.format and then written into the views that initView looked up, so those views
 * must already exist when the reply arrives. The toolbar's back arrow does not close anything
 * itself; it only runs the Runnable the host supplied through setOnBackCallback.
 */
package com.cylanex.sdk.ui.service;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylanex.sdk.core.base.BaseFragment;
import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.core.widget.MaterialToolBar;
import com.cylanex.sdk.ui.common.LoadingDialogWrapper;
import com.cylanex.sdk.ui.common.TokenExceedAlertDialog;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.QuestionDetail;
import com.cylanex.sdk.ui.data.model.QuestionList;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class QuestionDetailFragment extends BaseFragment {

    /**
     * Bundle key that toBundle writes and initData reads; the two must stay identical or the item
     * is lost.
     */
    private static final String EXTRA_QUESTION_DETAIL = "question_detail";
    /**
     * Created in initView; every request path checks it for null before showing or dismissing it.
     */
    private LoadingDialogWrapper loadingDialogWrapper;
    private TextView titleView, timeView;
    private WebView webView;

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_question_detail";
    }

    /**
     * Supplied by the host; while it is null, the toolbar's back arrow does nothing.
     */
    private Runnable onBackCallback;

    /**
     * Builds the arguments this fragment expects; the host sets them with setArguments before the
     * fragment is attached.
     */
    public static Bundle toBundle(QuestionList questionList) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_QUESTION_DETAIL, questionList);
        return bundle;
    }

    public void setOnBackCallback(Runnable onBackCallback) {
        this.onBackCallback = onBackCallback;
    }

    @Override
    protected void initView(View contentView) {
        loadingDialogWrapper = LoadingDialogWrapper.create(getActivity());
        MaterialToolBar toolBar = findViewById(contentView, "question_detail_toolbar");
        toolBar.setTitle("问题详情");
        toolBar.setTitleStyle(Typeface.BOLD);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackCallback != null) {
                    onBackCallback.run();
                }
            }
        });
        titleView = findViewById(contentView, "question_detail_title");
        timeView = findViewById(contentView, "question_detail_time");
        webView = findViewById(contentView, "question_detail_content");
        // A transparent background lets the layout behind the WebView show through the page area.
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        // Wide viewport together with overview mode scales the loaded page to the view's width.
        // LOAD_NO_CACHE fetches the content again on every load. Zoom is fully disabled, and
        // MIXED_CONTENT_NEVER_ALLOW blocks plain-HTTP resources inside an HTTPS page.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Bundle.EMPTY only avoids calling methods on a null bundle; getParcelable on it returns
        // null.
        if (bundle == null) {
            bundle = Bundle.EMPTY;
        }
        getQuestionDetail(bundle.getParcelable(EXTRA_QUESTION_DETAIL));
    }

    private void getQuestionDetail(QuestionList questionList) {
        String token = AccountManager.with().getToken();
        // With no stored token, no request is sent; the re-login dialog is shown instead.
        if (TextHelper.isEmpty(token)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("question_id",String.valueOf(questionList.getId()));
        // The loading dialog is shown only while the fragment is marked visible to the user; every
        // callback below dismisses it regardless.
        if (loadingDialogWrapper != null && getUserVisibleHint()) {
            loadingDialogWrapper.show();
        }
        ClientRequest.with().post(HostConstants.getQuestionDetail, params, new Callback.PrepareCallback<String, ResultBody<QuestionDetail>>() {
            @Override
            public ResultBody<QuestionDetail> prepare(String s) throws Throwable {
                // Runs before onSuccess and turns the raw response string into a typed result; a
                // throw here is reported through onError.
                return QuestionDetail.format(s);
            }

            @Override
            public void onSuccess(ResultBody<QuestionDetail> result) {
                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }
                // 200 fills the views, 1001 shows the re-login dialog, and any other code shows
                // the server's message while leaving the views empty.
                if (result.getCode() == 200) {
                    QuestionDetail detail = result.getData();
                    titleView.setText(detail.title);
                    timeView.setText(detail.createTime);
                    // The content field is handed to loadUrl, so it is loaded as an address and
                    // not as inline HTML.
                    webView.loadUrl(detail.content);
                } else if (result.getCode() == 1001) {
                    TokenExceedAlertDialog.show(getActivity());
                } else {
                    ToastHelper.show(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }
                ToastHelper.show("加载详情失败!");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }
                ToastHelper.show("加载详情失败!");
            }
        });
    }
}
