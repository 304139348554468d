/*
 * A full-screen, black, non-cancelable dialog hosts the real-name flow inside a single container.
 * initData first shows RealNameAuthEditFragment. When that fragment reports success, the container
 * switches to RealNameAuthResultFragment. One second later the optional completion callback runs
 * and the dialog closes. The window size is reapplied on resume and on configuration change.
 */
package com.cylanex.sdk.ui.account;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.cylanex.sdk.core.base.BaseDialogFragment;
import com.cylanex.sdk.core.widget.MaterialToolBar;

public class RealNameAuthDialog extends BaseDialogFragment {

    private FrameLayout container;
    private Runnable onRealNameAuthCompletedCallbacks;

    public void setOnRealNameAuthCompletedCallbacks(Runnable onRealNameAuthCompletedCallbacks) {
        this.onRealNameAuthCompletedCallbacks = onRealNameAuthCompletedCallbacks;
    }

    @Override
    protected void initView(View view) {
        view.setBackgroundColor(Color.BLACK);
        MaterialToolBar toolBar = findViewById(view, "realname_auth_toolbar");
        toolBar.setTitle("实名认证");
        toolBar.setTitleStyle(Typeface.BOLD);
        // The toolbar's back arrow is hidden and the dialog is not cancelable, so the delayed
        // success path is the only place in this class that dismisses it.
        toolBar.setNavigationVisibility(View.INVISIBLE);

        this.container = findViewById(view, "realname_auth_container");
    }

    @Override
    protected void initData() {
        setCancelable(false);
        setDialogWindowSize(getResources().getConfiguration());
        RealNameAuthEditFragment editFragment = new RealNameAuthEditFragment();
        getChildFragmentManager().beginTransaction()
                .replace(container.getId(), editFragment)
                .commitAllowingStateLoss();
        // The callback is set right after the commit. The fragment reads it only in its response
        // handler, which needs a user tap and a server reply first.
        editFragment.setOnRealNameAuthCompletedCallbacks(new Runnable() {
            @Override
            public void run() {
                showRealNameAuthResult();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setDialogWindowSize(getResources().getConfiguration());
    }

    private void showRealNameAuthResult() {
        // Removes the container's current child views at once, before the fragment replace is
        // carried out.
        container.removeAllViews();
        RealNameAuthResultFragment resultFragment = new RealNameAuthResultFragment();
        getChildFragmentManager().beginTransaction()
                .replace(container.getId(), resultFragment)
                .commitAllowingStateLoss();
        // The result screen stays visible for 1000 ms. Then the host callback runs, and the dialog
        // is dismissed with state loss allowed, since the delay may outlast a state save.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onRealNameAuthCompletedCallbacks != null) {
                    onRealNameAuthCompletedCallbacks.run();
                }
                dismissAllowingStateLoss();
            }
        }, 1000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setDialogWindowSize(newConfig);
    }

    /**
     * Whatever the orientation, the window fills the screen with a black background. The method
     * returns early when the dialog is null.
     */
    private void setDialogWindowSize(Configuration configuration) {
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_realname_auth";
    }
}
