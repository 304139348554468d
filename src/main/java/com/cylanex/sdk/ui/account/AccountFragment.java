package com.cylanex.sdk.ui.account;

import android.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylanex.sdk.core.base.BaseFragment;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.core.util.ViewHelper;
import com.cylanex.sdk.open.YCSDKApi;
import com.cylanex.sdk.ui.auth.UserApiDispatcher;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.Account;

/**
 * The menu's account page: the signed-in account's nickname and uid, and the entries that rename
 * it, change its password, verify its real name, list its welfare coins, switch account and exit
 * the game. The password form and the coin records open in the secondary container.
 */
public class AccountFragment extends BaseFragment {

    private View accountContainer;
    private FrameLayout secondaryContainer;
    private TextView tvNickname;

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_account";
    }

    @Override
    protected void initView(View view) {
        accountContainer = findViewById(view, "account_container");
        secondaryContainer = findViewById(view, "account_secondary_container");
        tvNickname = findViewById(view, "account_nickname");
        TextView tvUid = findViewById(view, "account_uid");
        Account account = AccountManager.with().getAccount();
        if (account != null) {
            tvNickname.setText(account.getNickname());
            tvUid.setText(String.format("UID:%s", AccountManager.with().getUid()));
        }

        ViewHelper.setSingleClick(findViewById(view, "account_modify_nickname"), v -> showModifyNickNameDialog());
        ViewHelper.setSingleClick(findViewById(view, "account_modify_password"), v -> {
            ModifyPwdFragment fragment = new ModifyPwdFragment();
            fragment.setOnBackCallback(() -> closeSecondary(fragment));
            showSecondary(fragment);
        });
        ViewHelper.setSingleClick(findViewById(view, "account_realname"), v -> showRealNameAuthDialog());
        ViewHelper.setSingleClick(findViewById(view, "account_coin_record"), v -> {
            WelfareCoinRecordFragment fragment = new WelfareCoinRecordFragment();
            fragment.setOnBackCallback(() -> closeSecondary(fragment));
            showSecondary(fragment);
        });
        ViewHelper.setSingleClick(findViewById(view, "account_switch"), v -> switchAccount());
        ViewHelper.setSingleClick(findViewById(view, "account_exit_game"), v -> showExitGameDialog());
    }

    private void showModifyNickNameDialog() {
        ModifyNickNameDialog dialog = new ModifyNickNameDialog();
        // The new name shows at once, without reloading the account.
        dialog.setOnCompletedCallback(nickname -> tvNickname.setText(nickname));
        dialog.showDialog(getChildFragmentManager(), "ModifyNickNameDialog");
    }

    /**
     * The real-name dialog only closes after a successful verification, so a verified account
     * does not open it again.
     */
    private void showRealNameAuthDialog() {
        Account account = AccountManager.with().getAccount();
        if (account != null && TextHelper.isNotEmpty(account.getIdCard())) {
            ToastHelper.show("已完成实名认证");
            return;
        }
        new RealNameAuthDialog().showDialog(getChildFragmentManager(), "RealNameAuthDialog");
    }

    /**
     * Logs out, which also closes the menu, then opens the login dialog again when the game asked
     * for that with setAfterSwitchAccountAutoLogin(true).
     */
    private void switchAccount() {
        YCSDKApi.with().logout();
        if (UserApiDispatcher.with().isAfterSwitchAccountAutoLogin()) {
            YCSDKApi.with().autoLogin();
        }
    }

    private void showExitGameDialog() {
        YCSDKApi.with().showExitGameAlertDialog(() -> UserApiDispatcher.with().notifyExitGame());
    }

    private void showSecondary(Fragment fragment) {
        accountContainer.setVisibility(View.GONE);
        secondaryContainer.setVisibility(View.VISIBLE);
        getChildFragmentManager().beginTransaction()
                .replace(secondaryContainer.getId(), fragment).commitAllowingStateLoss();
    }

    private void closeSecondary(Fragment fragment) {
        accountContainer.setVisibility(View.VISIBLE);
        secondaryContainer.setVisibility(View.GONE);
        getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
