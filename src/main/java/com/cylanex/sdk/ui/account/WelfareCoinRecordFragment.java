package com.cylanex.sdk.ui.account;

import android.view.View;

import com.cylanex.sdk.core.base.BaseFragment;

public class WelfareCoinRecordFragment extends BaseFragment {

    public void setOnBackCallback(Runnable onBackCallback) {
    }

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
