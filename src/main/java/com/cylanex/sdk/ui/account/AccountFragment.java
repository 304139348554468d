package com.cylanex.sdk.ui.account;

import android.view.View;

import com.cylanex.sdk.core.base.BaseFragment;

public class AccountFragment extends BaseFragment {

    @Override
    protected String getLayoutResName() {
        return null;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initData() {
    }
}
