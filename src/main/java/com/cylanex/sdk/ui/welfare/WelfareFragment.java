/*
 * Four tab views choose the list shown in the content frame. Each tap builds a new child fragment
 * and replaces the previous one, so a list reloads on every switch. Only the activity list has
 * callbacks: its detail and apply actions each build a rebate page from the chosen activity and
 * show it in the secondary frame while the tab container is hidden. That page receives a Runnable
 * as its back callback, and the Runnable undoes all of this.
 */
package com.cylanex.sdk.ui.welfare;

import android.app.Fragment;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanex.sdk.core.base.BaseFragment;
import com.cylanex.sdk.core.callback.OnConsumer;
import com.cylanex.sdk.ui.data.model.RebateActivityList;

/**
 * The menu's welfare tab: activities, coupons, gifts and trades, one child fragment at a time in
 * welfare_content. An activity's detail or apply page takes the secondary container until its
 * back callback hides and removes it again.
 */
public class WelfareFragment extends BaseFragment {

    /**
     * View id names in tab order. The array index is the index selectTab switches on, so
     * reordering the names changes which list each tab opens.
     */
    private static final String[] TABS = {"welfare_tab_activity", "welfare_tab_coupon", "welfare_tab_gift", "welfare_tab_trade"};

    private final TextView[] tabViews = new TextView[TABS.length];
    private LinearLayout container;
    private FrameLayout contentContainer;
    private FrameLayout secondaryContainer;

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_welfare";
    }

    @Override
    protected void initView(View rootView) {
        container = findViewById(rootView, "welfare_container");
        contentContainer = findViewById(rootView, "welfare_content");
        secondaryContainer = findViewById(rootView, "welfare_secondary_container");
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            tabViews[i] = findViewById(rootView, TABS[i]);
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Opens the first tab; initView must already have filled tabViews.
        selectTab(0);
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabViews.length; i++) {
            // Colors only the selected tab, so index 2 highlights the gift tab and greys the other
            // three.
            tabViews[i].setTextColor(i == index ? Color.parseColor("#0FC8C8") : Color.parseColor("#8a8a8a"));
        }
        Fragment fragment;
        if (index == 0) {
            fragment = createActivityList();
        } else if (index == 1) {
            fragment = new DiscountListFragment();
        } else if (index == 2) {
            fragment = new GiftListFragment();
        } else {
            // Any index other than 0 to 2 falls through to the trade list.
            fragment = new TradeListFragment();
        }
        // commitAllowingStateLoss lets the switch happen even after state has been saved, though
        // the change can be lost if the fragment is restored.
        getChildFragmentManager().beginTransaction().replace(contentContainer.getId(), fragment).commitAllowingStateLoss();
    }

    private ActivityListFragment createActivityList() {
        ActivityListFragment fragment = new ActivityListFragment();
        fragment.setOnRebateDetailCallbacks(new OnConsumer<RebateActivityList>() {
            @Override
            public void accept(RebateActivityList rebate) {
                RebateDetailFragment detail = new RebateDetailFragment();
                detail.setArguments(RebateDetailFragment.toBundle(rebate));
                // showSecondary runs at once and shows the page; the Runnable it returns becomes
                // the page's back callback.
                detail.setOnBackCallback(showSecondary(detail));
            }
        });
        fragment.setOnRebateApplyCallbacks(new OnConsumer<RebateActivityList>() {
            @Override
            public void accept(RebateActivityList rebate) {
                RebateApplyFragment apply = new RebateApplyFragment();
                apply.setArguments(RebateApplyFragment.toBundle(rebate));
                apply.setOnBackCallback(showSecondary(apply));
            }
        });
        return fragment;
    }

    /**
     * Hides the tabs, shows the fragment in the secondary container and returns the back callback
     * that brings the tabs back and removes it.
     */
    private Runnable showSecondary(final Fragment fragment) {
        container.setVisibility(View.GONE);
        secondaryContainer.setVisibility(View.VISIBLE);
        getChildFragmentManager().beginTransaction().replace(secondaryContainer.getId(), fragment).commitAllowingStateLoss();
        return new Runnable() {
            @Override
            public void run() {
                container.setVisibility(View.VISIBLE);
                secondaryContainer.setVisibility(View.GONE);
                getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                // Also drops any views still left in the secondary frame.
                secondaryContainer.removeAllViews();
            }
        };
    }
}
