/*
 * Shows one rebate activity read from the fragment arguments: title, status, type, dates, payout
 * mode, reward text, and a page loaded from its href into a WebView built in code. When pid_type
 * is 0 the apply button is enabled, and clicking it hides the main container and puts a
 * RebateApplyFragment for the same activity into the secondary container. That child's back
 * callback undoes this, showing the main container again and removing the child. The WebView is
 * resumed, paused and destroyed alongside the fragment's own lifecycle.
 */
package com.cylanex.sdk.ui.welfare;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanex.sdk.core.base.BaseFragment;
import com.cylanex.sdk.core.content.ContextCompat;
import com.cylanex.sdk.core.util.DateHelper;
import com.cylanex.sdk.core.util.ResHelper;
import com.cylanex.sdk.core.widget.MaterialToolBar;
import com.cylanex.sdk.ui.data.model.RebateActivityList;

import java.util.Date;

/**
 * 返利详情页
 */
public class RebateDetailFragment extends BaseFragment {

    /**
     * Same key string as RebateApplyFragment uses for the activity.
     */
    private static final String EXTRA_REBATE_DETAIL = "rebate_detail";

    public static Bundle toBundle(RebateActivityList rebate) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_REBATE_DETAIL, rebate);
        return bundle;
    }

    /**
     * Run only by the toolbar's navigation button; while null, that button does nothing.
     */
    private Runnable onBackCallbacks;

    /**
     * Holds the detail content; hidden while the apply form is shown in secondaryContainer, and
     * shown again by the child's back callback.
     */
    private LinearLayout container;

    private FrameLayout secondaryContainer;

    private TextView txtActivityTitle; // 活动标题 | 活动类型
    private TextView txtActivityStatus;// 活动状态(进行中\已结束)
    private TextView txtActivityType;// 活动类型
    private TextView txtActivityTime;// 活动时间
    private TextView txtDistributionMethod;// 活动发放方式
    private TextView txtRewardSelect;// 奖励选择
    private TextView txtRewardDes;// 奖励说明
    private Button btnApplyRebate;// 申请返利
    private FrameLayout frameWebview;
    private WebView webView;

    public void setOnBackCallback(Runnable onBack) {
        this.onBackCallbacks = onBack;
    }

    @Override
    protected void initView(View rootView) {
        container = findViewById(rootView, "rebate_detail_container");
        secondaryContainer = findViewById(rootView, "rebate_detail_secondary_container");

        MaterialToolBar toolBar = findViewById(rootView, "rebate_detail_toolbar");
        toolBar.setTitle("活动详情");
        toolBar.setTitleStyle(Typeface.BOLD);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackCallbacks != null) {
                    onBackCallbacks.run();
                }
            }
        });

        txtActivityTitle = findViewById(rootView, "txtActivityTitle");
        txtActivityStatus = findViewById(rootView, "txtActivityStatus");
        txtActivityType = findViewById(rootView, "txtActivityType");
        txtActivityTime = findViewById(rootView, "txtActivityTime");
        txtDistributionMethod = findViewById(rootView, "txtDistributionMethod");
        txtRewardSelect = findViewById(rootView, "txtRewardSelect");
        txtRewardDes = findViewById(rootView, "txtRewardDes");
        btnApplyRebate = findViewById(rootView, "btnApplyRebate");
        frameWebview = findViewById(rootView, "frameWebview");

        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Built in code and added to frameWebview at full width with wrapping height. A plain
        // WebViewClient keeps links loading inside this view instead of handing them to another
        // app.
        webView = new WebView(getActivity());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        frameWebview.addView(webView, params);
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args == null) {
            args = Bundle.EMPTY;
        }
        // With no activity passed, every field keeps its layout default, yet the click listener
        // below is still set and passes null on.
        final RebateActivityList rebate = args.getParcelable(EXTRA_REBATE_DETAIL);
        if (rebate != null) {
            if (TextUtils.isEmpty(rebate.getType_name())) {
                txtActivityTitle.setText(rebate.getTitle());
            } else {
                // A title "A" with type name "B" is shown as "A|B".
                txtActivityTitle.setText(String.format("%s|%s", rebate.getTitle(), rebate.getType_name()));
            }
            // 设置活动状态。0非永久，其他为永久
            if (rebate.getActivity_time() == 0) {
                long timestamp = 0;
                // The current time goes through the same parse as the end time, so both compare in
                // the same units. An end time that cannot be parsed leaves 0 and so shows as
                // ended.
                Date currentDate = DateHelper.findDateByTimestamp(String.valueOf(System.currentTimeMillis()));
                if (currentDate != null) {
                    timestamp = currentDate.getTime();
                }
                long endTimestamp = 0;
                Date endDate = DateHelper.findDateByTimestamp(rebate.getEndtime());
                if (endDate != null) {
                    endTimestamp = endDate.getTime();
                }
                // An end time equal to now also counts as ended.
                if (endTimestamp > timestamp) {
                    txtActivityStatus.setText("进行中");
                } else {
                    txtActivityStatus.setText("已结束");
                }
            } else {
                txtActivityStatus.setText("进行中");
            }

            // 设置活动类型
            setSpannableStringBuilder(txtActivityType, "活动类型：" + rebate.getType_name());
            // 设置活动时间
            if (rebate.getActivity_time() == 0) {
                // 非永久
                Date startDate = DateHelper.findDateByTimestamp(rebate.getStarttime());
                String activityStartTime = DateHelper.formatDate(startDate, "yyyy-MM-dd");

                Date endDate = DateHelper.findDateByTimestamp(rebate.getEndtime());
                String activityEndTime = DateHelper.formatDate(endDate, "yyyy-MM-dd");
                setSpannableStringBuilder(txtActivityTime, "活动时间：" + activityStartTime + "-" + activityEndTime);
            } else {
                setSpannableStringBuilder(txtActivityTime, "活动时间：永久");
            }
            // 设置发放方式。0申请发放，其他为自动发放
            if (rebate.getPid_type() == 0) {
                setSpannableStringBuilder(txtDistributionMethod, "发放方式：申请发放");
            } else {
                setSpannableStringBuilder(txtDistributionMethod, "发放方式：自动发放");
            }
            // 设置奖励选择
            setSpannableStringBuilder(txtRewardSelect, "奖励选择：" + rebate.getReward_type_name());
            // 设置奖励说明
            txtRewardDes.setText(rebate.getActivity_description());

            // 设置URL显示详情
            webView.loadUrl(rebate.getHref());

            // 设置申请返利的状态
            if (rebate.getPid_type() == 0) {
                // 申请发放
                btnApplyRebate.setEnabled(true);
                btnApplyRebate.setText("申请返利");
                // Drawables are resolved by name at run time.
                btnApplyRebate.setBackground(ContextCompat.getDrawable(getActivity(), ResHelper.getDrawableId(getActivity(), "yc_draw_item_background6")));
            } else {
                // 自动发放
                btnApplyRebate.setEnabled(false);
                btnApplyRebate.setText("自动返利");
                btnApplyRebate.setBackground(ContextCompat.getDrawable(getActivity(), ResHelper.getDrawableId(getActivity(), "yc_draw_item_background")));
            }

        }

        // Set in every case, but a disabled button gets no clicks, so only pid_type 0 activities
        // open the form.
        btnApplyRebate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRebateApply(rebate);
            }
        });

    }

    /**
     * Colours everything after the first five characters in #f9f9f9. Every caller starts with a
     * five-character label such as 活动类型：, so only the value is coloured; the text must be at least
     * five characters long. The inclusive end means text added later at the end would take the
     * colour too.
     */
    private void setSpannableStringBuilder(TextView textView, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#f9f9f9"));
        builder.setSpan(colorSpan, 5, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // webView is null until initView has run.
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
        }
    }

    /**
     * commitAllowingStateLoss lets the swap go ahead even after state was saved. Setting the back
     * callback right after commit is enough because the child only reads it on clicks or after a
     * reply.
     */
    private void startRebateApply(RebateActivityList rebate) {
        container.setVisibility(View.GONE);
        secondaryContainer.setVisibility(View.VISIBLE);
        final RebateApplyFragment fragment = new RebateApplyFragment();
        fragment.setArguments(RebateApplyFragment.toBundle(rebate));
        getChildFragmentManager().beginTransaction().replace(secondaryContainer.getId(), fragment).commitAllowingStateLoss();

        fragment.setOnBackCallback(new Runnable() {
            @Override
            public void run() {
                container.setVisibility(View.VISIBLE);
                secondaryContainer.setVisibility(View.GONE);
                getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                // Also removes any views left in the container directly, after the child
                // fragment's removal is queued.
                secondaryContainer.removeAllViews();
            }
        });
    }

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_rebate_detail";
    }
}
