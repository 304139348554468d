package com.cylanex.sdk.ui.welfare;

import android.app.FragmentManager;
import android.view.View;

import com.cylanex.sdk.core.base.BaseDialogFragment;
import com.cylanex.sdk.core.callback.OnConsumer;
import com.cylanex.sdk.ui.data.model.SecondaryAccount;

import java.util.List;

/**
 * 小号选择弹框
 */
public class SecondaryAccountSelectorDialog extends BaseDialogFragment {

    private FragmentManager fragmentManager;
    private List<SecondaryAccount> accounts;
    private OnConsumer<SecondaryAccount> onCompletedCallbacks;

    public static SecondaryAccountSelectorDialog with(FragmentManager fm, List<SecondaryAccount> accounts) {
        SecondaryAccountSelectorDialog dialog = new SecondaryAccountSelectorDialog();
        dialog.fragmentManager = fm;
        dialog.accounts = accounts;
        return dialog;
    }

    public SecondaryAccountSelectorDialog setOnCompletedCallbacks(OnConsumer<SecondaryAccount> callbacks) {
        this.onCompletedCallbacks = callbacks;
        return this;
    }

    @Override
    protected String getLayoutResName() {
        return "yc_dialog_secondary_account_selector";
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initData() {
    }
}
