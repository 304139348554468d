/*
 * with() builds the dialog from a fragment manager and an account list, and
 * setOnCompletedCallbacks stores the callback and then shows it, so the callback exists before any
 * pick. The dialog cannot be dismissed by back or an outside touch. The only exits are a list tap
 * or the cancel view, and each one dismisses first and then reports.
 */
package com.cylanex.sdk.ui.welfare;

import android.app.FragmentManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cylanex.sdk.core.base.BaseDialogFragment;
import com.cylanex.sdk.core.callback.OnConsumer;
import com.cylanex.sdk.ui.data.model.SecondaryAccount;

import java.util.List;

/**
 * Lists the secondary accounts by nickname. Picking one hands it to the completed callback; cancel
 * hands on null. setOnCompletedCallbacks shows the dialog.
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
        showDialog(fragmentManager, "SecondaryAccountSelectorDialog");
        return this;
    }

    @Override
    protected String getLayoutResName() {
        return "yc_dialog_secondary_account_selector";
    }

    @Override
    protected void initView(View view) {
        setCancelable(false);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        // Rows are added in list order, so a clicked position indexes the same account in
        // accounts.
        for (SecondaryAccount account : accounts) {
            adapter.add(account.getNickname());
        }
        ListView listView = findViewById(view, "xt_lv_accounts");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> complete(accounts.get(position)));
        findViewById(view, "xt_tv_cancel").setOnClickListener(v -> complete(null));
    }

    /**
     * Dismisses before calling back, so the dialog is already closing when the callback runs; the
     * callback is handed null when the user cancelled.
     */
    private void complete(SecondaryAccount account) {
        dismiss();
        if (onCompletedCallbacks != null) {
            onCompletedCallbacks.accept(account);
        }
    }
}
