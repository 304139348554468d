/*
 * Drives the whole login on one activity. login stores the game's callbacks and opens LoginDialog,
 * which reports back through onAuthSuccess or onAuthFailure on this object. A successful login
 * fetches the secondary accounts and logs one in, directly when there is exactly one or else
 * through a selector. It then stores that account, tells UserApiDispatcher listeners of the
 * switch, and either asks for the real name or finishes. Finishing closes the login dialog and
 * reports the stored account first to the SDK callback and then to the game, and every failure
 * along the way goes through onAuthFailure.
 */
package com.cylanex.sdk.ui.auth;

import android.app.Activity;

import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.callback.OnConsumer;
import com.cylanex.sdk.core.util.LogHelper;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.open.api.OnAuthCallbacks;
import com.cylanex.sdk.open.api.OnUserPlayerCharactersCallbacks;
import com.cylanex.sdk.open.data.AuthResult;
import com.cylanex.sdk.open.data.RoleBody;
import com.cylanex.sdk.ui.account.RealNameAuthDialog;
import com.cylanex.sdk.ui.auth.callback.OnAuthCompletedCallbacks;
import com.cylanex.sdk.ui.auth.callback.OnAuthResultCallback;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.Account;
import com.cylanex.sdk.ui.data.model.SecondaryAccount;
import com.cylanex.sdk.ui.data.model.SecondaryAccountLoginResult;
import com.cylanex.sdk.ui.welfare.SecondaryAccountSelectorDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the login dialog and, after a successful login, logs in a secondary account and asks for
 * the real name when the account has none. Only then the game hears of the login.
 */
public class UserApiProvider implements IUserApiProvider, OnAuthResultCallback {

    private final Activity activity;
    private OnAuthCompletedCallbacks onAuthCompletedCallbacks;
    private OnAuthCallbacks onAuthCallbacks;
    /**
     * Held so that a repeated showAuthDialog call does not stack dialogs and so that
     * onAuthCompleted can close it.
     */
    private LoginDialog loginDialog;
    /**
     * Non-null only while a real-name dialog opened here is pending; logout closes it.
     */
    private RealNameAuthDialog realNameAuthDialog;

    public UserApiProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        // After this runs, results from requests still in flight reach neither the SDK nor the
        // game, though the failure toast still shows.
        onAuthCallbacks = null;
        onAuthCompletedCallbacks = null;
    }

    @Override
    public void showAuthDialog() {
        // isAdded is true while the dialog is attached, so a repeated open is ignored. After the
        // dialog is dismissed, a new one is built.
        if (loginDialog != null && loginDialog.isAdded()) {
            return;
        }
        loginDialog = new LoginDialog();
        loginDialog.setOnAuthResultCallback(this);
        loginDialog.showDialog(activity.getFragmentManager(), "LoginDialog");
    }

    @Override
    public void setOnAuthCompletedCallbacks(OnAuthCompletedCallbacks callbacks) {
        this.onAuthCompletedCallbacks = callbacks;
    }

    @Override
    public void login(OnAuthCallbacks callbacks) {
        // The callbacks are replaced, not queued, so a pending login reports to whichever
        // callbacks were passed last.
        this.onAuthCallbacks = callbacks;
        showAuthDialog();
    }

    @Override
    public void logout(String token) {
        // A real-name dialog left open (e.g. under 18) belongs to the account that is logged out.
        if (realNameAuthDialog != null) {
            realNameAuthDialog.dismissAllowingStateLoss();
            realNameAuthDialog = null;
        }
        // The real-name dialog is closed even when the token is empty; only the server request is
        // skipped.
        if (TextHelper.isEmpty(token)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // The outcome is only logged, and the caller gets no result either way.
        ClientRequest.with().post(HostConstants.logout, params, new Request<String>() {
            @Override
            public ResultBody<String> prepare(String rawData) throws Throwable {
                return ResultBody.format(rawData);
            }

            @Override
            public void onSuccess(ResultBody<String> result) {
                LogHelper.d("退出登录:" + result.getMsg());
            }

            @Override
            protected void onFailure(int code, String msg) {
                LogHelper.e("退出登录失败:" + msg);
            }
        });
    }

    @Override
    public void setUserPlayerCharacters(RoleBody roleBody, OnUserPlayerCharactersCallbacks callbacks) {
        // roleBody must not be null because every field is read from it. The token comes from the
        // stored account, not from the caller.
        Map<String, String> params = new HashMap<>();
        params.put("token", AccountManager.with().getToken());
        params.put("server_id", roleBody.getServerId());
        params.put("server_name", roleBody.getServerName());
        params.put("role_id", roleBody.getRoleId());
        params.put("role_name", roleBody.getRoleName());
        params.put("role_level", roleBody.getRoleLevel());
        ClientRequest.with().post(HostConstants.setRoleInfo, params, new Request<String>() {
            @Override
            public ResultBody<String> prepare(String rawData) throws Throwable {
                return ResultBody.format(rawData);
            }

            @Override
            public void onSuccess(ResultBody<String> result) {
                // A non-200 code goes through onFailure, so the game gets server refusals and
                // network errors (code -1, "网络异常") through the same onFailure(msg).
                if (result.getCode() != 200) {
                    onFailure(result.getCode(), result.getMsg());
                } else if (callbacks != null) {
                    callbacks.onSuccess();
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                if (callbacks != null) {
                    callbacks.onFailure(msg);
                }
            }
        });
    }

    @Override
    public void onAuthSuccess(Account account, AuthType authType) {
        // The token for the sub-account list is read from AccountManager, not from the account
        // passed in.
        Map<String, String> params = new HashMap<>();
        params.put("token", AccountManager.with().getToken());
        ClientRequest.with().post(HostConstants.getSubList, params, new AuthRequest<List<SecondaryAccount>>() {
            @Override
            public ResultBody<List<SecondaryAccount>> prepare(String rawData) throws Throwable {
                return SecondaryAccount.format(rawData);
            }

            @Override
            public void onSuccess(ResultBody<List<SecondaryAccount>> result) {
                if (result.getCode() != 200) {
                    onFailure(result.getCode(), result.getMsg());
                } else if (result.getData().size() == 1) {
                    secondaryAccountLogin(account, result.getData().get(0));
                } else {
                    SecondaryAccountSelectorDialog.with(activity.getFragmentManager(), result.getData())
                            .setOnCompletedCallbacks(new OnConsumer<SecondaryAccount>() {
                                @Override
                                public void accept(SecondaryAccount secondaryAccount) {
                                    if (secondaryAccount == null) {
                                        onAuthFailure(-1, "请选择小号");
                                    } else {
                                        secondaryAccountLogin(account, secondaryAccount);
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Shows the message and then tells the game; the login dialog is left open.
     */
    @Override
    public void onAuthFailure(int code, String msg) {
        ToastHelper.show(msg);
        if (onAuthCallbacks != null) {
            onAuthCallbacks.onAuthFailure(code, msg);
        }
    }

    private void secondaryAccountLogin(Account account, SecondaryAccount secondaryAccount) {
        Map<String, String> params = new HashMap<>();
        params.put("token", AccountManager.with().getToken());
        params.put("uid", secondaryAccount.getUid());
        ClientRequest.with().post(HostConstants.subAccountLogin, params, new AuthRequest<SecondaryAccountLoginResult>() {
            @Override
            public ResultBody<SecondaryAccountLoginResult> prepare(String rawData) throws Throwable {
                return SecondaryAccountLoginResult.format(rawData);
            }

            @Override
            public void onSuccess(ResultBody<SecondaryAccountLoginResult> result) {
                if (result.getCode() != 200) {
                    onFailure(result.getCode(), result.getMsg());
                    return;
                }
                SecondaryAccountLoginResult loginResult = result.getData();
                // The save happens before the switch listeners run and before onAuthCompleted,
                // which reads the account back from AccountManager.
                AccountManager.with().saveSecondaryAccount(loginResult);
                // Listeners get the secondary account's uid, nickname and play token, together
                // with the real name and ID card of the primary account passed in.
                UserApiDispatcher.with().notifySecondAccountSwitch(AuthResult.buildRealNameAuthResult(loginResult.getUid(),
                        loginResult.getNickname(), loginResult.getUserPlayToken(), account.getRealName(), account.getIdCard()));
                // An empty ID card on that account sends the flow to real-name entry; otherwise
                // the login finishes here.
                if (TextHelper.isEmpty(account.getIdCard())) {
                    showRealNameAuthDialog();
                } else {
                    onAuthCompleted();
                }
            }
        });
    }

    private void showRealNameAuthDialog() {
        realNameAuthDialog = new RealNameAuthDialog();
        realNameAuthDialog.setOnRealNameAuthCompletedCallbacks(new Runnable() {
            @Override
            public void run() {
                // Cleared before finishing so that a later logout has no finished dialog to close.
                realNameAuthDialog = null;
                onAuthCompleted();
            }
        });
        realNameAuthDialog.showDialog(activity.getFragmentManager(), "RealNameAuthDialog");
    }

    /**
     * The stored account, which holds the verified real name, goes to the SDK and to the game.
     */
    private void onAuthCompleted() {
        // Clearing the reference lets a later showAuthDialog build a fresh dialog.
        if (loginDialog != null) {
            loginDialog.dismissAllowingStateLoss();
            loginDialog = null;
        }
        Account account = AccountManager.with().getAccount();
        if (onAuthCompletedCallbacks != null) {
            onAuthCompletedCallbacks.onAuthCompleted(account);
        }
        if (onAuthCallbacks != null) {
            // The uid and play token come from AccountManager, not from the account object.
            onAuthCallbacks.onAuthSuccess(AuthResult.buildRealNameAuthResult(AccountManager.with().getUid(),
                    account.getNickname(), AccountManager.with().getUserPlayToken(), account.getRealName(), account.getIdCard()));
        }
    }

    /**
     * A request whose network failures are reported like a refusal, with code -1.
     */
    private abstract static class Request<T> implements Callback.PrepareCallback<String, ResultBody<T>> {

        /**
         * Receives server refusals that subclasses pass on as well as transport failures.
         */
        protected abstract void onFailure(int code, String msg);

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Both errors and cancellations become code -1 with a network-error message.
            onFailure(-1, "网络异常");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            onFailure(-1, "网络异常");
        }
    }

    /**
     * A step after the login itself: its failures end the login.
     */
    private abstract class AuthRequest<T> extends Request<T> {

        /**
         * This inner class is non-static so that it can reach this provider's onAuthFailure.
         */
        @Override
        protected void onFailure(int code, String msg) {
            onAuthFailure(code, msg);
        }
    }
}
