package com.cylanex.sdk.ui.welfare;

import android.view.View;

import com.cylanex.sdk.core.base.BaseFragment;

public class WelfareFragment extends BaseFragment {

    @Override
    protected String getLayoutResName() {
        return null;
    }

    @Override
    protected void initView(View rootView) {
    }
}
