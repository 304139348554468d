/*
 * Shows the real-name success page from its layout; initView binds nothing.
 */
package com.cylanex.sdk.ui.account;

import android.view.View;

import com.cylanex.sdk.core.base.BaseFragment;

/**
 * 实名认证成功页
 */
public class RealNameAuthResultFragment extends BaseFragment {

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_realname_auth_result";
    }

    @Override
    protected void initView(View rootView) {
    }
}
