package com.cylanex.sdk.ui.menu;

import android.view.View;

import com.cylanex.sdk.core.base.BaseDialogFragment;

public class MenuFragment extends BaseDialogFragment {

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_menu";
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initData() {
    }
}
