/*
 * Runs the SDK menu as a dialog. initView binds the four tab labels to click handlers, initData
 * opens the first tab, and onResume stretches the dialog window to fill the screen. Each tab
 * switch builds a fresh page fragment and recolors all labels.
 */
package com.cylanex.sdk.ui.menu;

import android.app.Fragment;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylanex.sdk.core.base.BaseDialogFragment;
import com.cylanex.sdk.ui.account.AccountFragment;
import com.cylanex.sdk.ui.message.MessageFragment;
import com.cylanex.sdk.ui.service.CustomerServiceFragment;
import com.cylanex.sdk.ui.welfare.WelfareFragment;

/**
 * The SDK menu: tabs for the account, welfare, messages and customer service pages. The chosen
 * tab's page replaces the one in the menu's container.
 */
public class MenuFragment extends BaseDialogFragment {

    /**
     * View names are looked up by name, and the array order fixes the index each tab passes to
     * showTab.
     */
    private static final String[] TABS = {"menu_tab_account", "menu_tab_welfare", "menu_tab_message", "menu_tab_service"};
    private final TextView[] tabViews = new TextView[TABS.length];
    private FrameLayout container;

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_menu";
    }

    @Override
    protected void initView(View view) {
        container = findViewById(view, "menu_container");
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            tabViews[i] = findViewById(view, TABS[i]);
            tabViews[i].setOnClickListener(v -> showTab(index));
        }
    }

    @Override
    protected void initData() {
        showTab(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog() can be null when the fragment is not shown as a dialog, so the window is
        // resized only when a dialog exists.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void showTab(int index) {
        // Any index above 2 falls through to the customer-service page, and a new page is created
        // on every call, so a page keeps no state across tab switches.
        Fragment page = index == 0 ? new AccountFragment() : index == 1 ? new WelfareFragment()
                : index == 2 ? new MessageFragment() : new CustomerServiceFragment();
        for (int i = 0; i < TABS.length; i++) {
            tabViews[i].setTextColor(Color.parseColor(i == index ? "#0FC8C8" : "#f9f9f9"));
        }
        // commitAllowingStateLoss avoids an IllegalStateException when the switch comes after
        // state was saved, but the switch may then be lost when the state is restored.
        getChildFragmentManager().beginTransaction().replace(container.getId(), page).commitAllowingStateLoss();
    }
}
