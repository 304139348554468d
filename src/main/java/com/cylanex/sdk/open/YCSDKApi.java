/*
 * Acts as the single public entry point of the SDK: a lazily created singleton that a game drives
 * through its interface methods. register records the host activity and builds the sensor helper,
 * the float window and the notice and user providers, then saves the options asynchronously; only
 * when that save succeeds is the SDK marked registered, the init callback posted, the host address
 * set and an update check started. Most other methods delegate to those providers or to the
 * account and dispatcher singletons, and those that need a provider log and return while it is
 * still null. Login completion comes back through onAuthCompleted, and the registered activity's
 * destruction triggers destroy.
 */
package com.cylanex.sdk.open;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.cylanex.sdk.core.lifecycle.ActivityLifecycleCompat;
import com.cylanex.sdk.core.permissions.PermissionHelper;
import com.cylanex.sdk.core.provider.ApplicationWrapper;
import com.cylanex.sdk.core.task.TaskControllerImpl;
import com.cylanex.sdk.core.util.LogHelper;
import com.cylanex.sdk.core.util.PreferencesHelper;
import com.cylanex.sdk.core.util.SensorHelper;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.core.window.FloatWindow;
import com.cylanex.sdk.core.window.IFloatWindowProvider;
import com.cylanex.sdk.open.api.OnAntiAddictionCallbacks;
import com.cylanex.sdk.open.api.OnAuthCallbacks;
import com.cylanex.sdk.open.api.OnAuthorizeCallbacks;
import com.cylanex.sdk.open.api.OnExitGameCallbacks;
import com.cylanex.sdk.open.api.OnInitCallbacks;
import com.cylanex.sdk.open.api.OnLogoutCallbacks;
import com.cylanex.sdk.open.api.OnRealNameAuthCallbacks;
import com.cylanex.sdk.open.api.OnRechargeResultCallbacks;
import com.cylanex.sdk.open.api.OnSecondAccountSwitchCallbacks;
import com.cylanex.sdk.open.api.OnUserPlayerCharactersCallbacks;
import com.cylanex.sdk.open.data.AuthResult;
import com.cylanex.sdk.open.data.Option;
import com.cylanex.sdk.open.data.OrderBody;
import com.cylanex.sdk.open.data.RoleBody;
import com.cylanex.sdk.ui.account.RealNameAuthDispatcher;
import com.cylanex.sdk.ui.auth.IUserApiProvider;
import com.cylanex.sdk.ui.auth.UserApiDispatcher;
import com.cylanex.sdk.ui.auth.UserApiProvider;
import com.cylanex.sdk.ui.auth.callback.OnAuthCompletedCallbacks;
import com.cylanex.sdk.ui.common.FloatView;
import com.cylanex.sdk.ui.common.MsgAlertDialog;
import com.cylanex.sdk.ui.common.PermissionsPromptDialog;
import com.cylanex.sdk.ui.common.PictureSelectorProvider;
import com.cylanex.sdk.ui.common.PrivacyPolicyDialog;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.db.OptionManager;
import com.cylanex.sdk.ui.data.model.Account;
import com.cylanex.sdk.ui.data.model.SecondaryAccountLoginResult;
import com.cylanex.sdk.ui.menu.MenuFragment;
import com.cylanex.sdk.ui.notice.INoticeApiProvider;
import com.cylanex.sdk.ui.notice.NoticeApiProvider;
import com.cylanex.sdk.ui.pay.PayDispatcher;
import com.cylanex.sdk.ui.recharge.RechargeFragment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Implements both the public API and the auth-completion callback; initSdkOptions hands this
 * instance to the user provider so that finished logins arrive in onAuthCompleted.
 */
public class YCSDKApi implements IYCSDKApi, OnAuthCompletedCallbacks {

    /**
     * Static and overwritten from option.isDebug() on every register, so it stays false until the
     * first register call.
     */
    private static boolean isDebug = false;

    /**
     * Volatile so that the double-checked locking in with() never publishes a partly constructed
     * instance to another thread.
     */
    private static volatile IYCSDKApi manager = null;
    public static IYCSDKApi with() {
        if (manager == null) {
            synchronized (YCSDKApi.class) {
                if (manager == null) {
                    manager = new YCSDKApi();
                }
            }
        }
        return manager;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    private IUserApiProvider iUserApiProvider;
    private INoticeApiProvider iNoticeApiProvider;
    private IFloatWindowProvider iFloatWindowProvider;

    private SensorHelper sensorHelper;
    /**
     * Holds the most recently registered activity; a later register replaces it, and the lifecycle
     * hook compares against it to decide whether destroy should run.
     */
    private final AtomicReference<Activity> activityReference = new AtomicReference<>();

    /**
     * Teardown runs only after a successful register: providers and sensor are released, the flag
     * is cleared, then the menu is closed and logout clears stored accounts and notifies logout
     * listeners.
     */
    private void destroy() {
        if (getActivity() == null) {
            LogHelper.d("release函数所需上下文为空!");
            return;
        }
        if (isRegisterCompleted) {
            if (iUserApiProvider != null) {
                iUserApiProvider.onDestroy();
            }
            if (sensorHelper != null) {
                sensorHelper.onDestroy();
            }
            isRegisterCompleted = false;
            showMenu(false);
            logout();
        }
    }

    /**
     * Set true only in the option-save success path, so if the save fails, destroy later does
     * nothing.
     */
    private boolean isRegisterCompleted;

    @Override
    public String getVersion() {
        // This value is also used in the log tag and compared with the cached
        // "sdk_last_cache_version" preference when deciding whether to show the permissions prompt
        // again.
        return "2.0.6.1";
    }

    @Override
    public void register(Activity activity, String jsonString) {
        register(activity, jsonString, null);
    }

    @Override
    public void register(Activity activity, String jsonString, OnInitCallbacks callbacks) {
        // The JSON is parsed by Option.getOption; a null result falls into the null-option check
        // below and is reported as an init failure.
        register(activity, Option.getOption(jsonString), callbacks);
    }

    @Override
    public void register(Activity activity, Option option) {
        register(activity, option, null);
    }

    @Override
    public void register(Activity activity, Option option, OnInitCallbacks callbacks) {
        // Argument failures are reported synchronously on the caller's thread, whereas the later
        // save result reaches the callback through a TaskControllerImpl post.
        if (activity == null) {
            LogHelper.d("请检查SDK初始化参数activity == null");
            if (callbacks != null) {
                callbacks.onInitFailure("请检查SDK初始化参数activity == null");
            }
            return;
        }
        if (option == null) {
            LogHelper.d("请检查SDK初始化参数option == null");
            if (callbacks != null) {
                callbacks.onInitFailure("请检查SDK初始化参数option == null");
            }
            return;
        }
        // Stored before initialisation so that getActivity, which the menu and notice code use,
        // already returns this activity during and after init.
        activityReference.set(activity);
        ApplicationWrapper.register(activity);
        initSdkOptions(activity, option, callbacks);
        // Tying destroy() to this activity's onDestroy releases the providers and logs out when
        // the game activity goes away, unless a later register has replaced it.
        new ActivityLifecycleCompat (activity) {
            @Override
            protected void onDestroy(Activity activity) {
                LogHelper.d("游戏进程结束");
                if (getActivity() == activity) {
                    YCSDKApi.this.destroy();
                }
            }
        };
    }

    public Activity getActivity() {
        return activityReference.get();
    }

    /**
     * Can run repeatedly: each call releases the previous sensor before creating a new one and
     * replaces every provider, so only the latest activity's helpers stay live.
     */
    private void initSdkOptions(Activity activity, Option option, OnInitCallbacks callbacks) {
        isDebug = option.isDebug();
        Log.d("CylaNexSDK-v" + getVersion(), "========== 开始初始化SDK ===========");
        if (sensorHelper != null) {
            sensorHelper.onDestroy();
        }
        sensorHelper = createSensor(activity);
        // createFloatWindow returns the built provider, and create() on it yields the instance
        // kept for showFloatWindow and isShowingFloatWindow.
        iFloatWindowProvider = createFloatWindow(activity).create();
        // Sets the flag that the sensor listener reads; while it is true, sensor events may toggle
        // the float window.
        PreferencesHelper.getDefault().put("xian_tu_float_window_action", true);
        iNoticeApiProvider = new NoticeApiProvider();
        iUserApiProvider = new UserApiProvider(activity);
        iUserApiProvider.setOnAuthCompletedCallbacks(this);
        // Options pass through Option.checkOptionParams before saving, and everything that marks
        // the SDK usable happens in the save callbacks rather than on return from this method.
        OptionManager.with().save(Option.checkOptionParams(option), new Option.OnOptionSaveCallback() {
            @Override
            public void onSuccess(Option option) {
                isRegisterCompleted = true;
                Log.d("CylaNexSDK-v" + getVersion(), "========== SDK初始化完成 ==========");
                LogHelper.d("SDK初始化参数：" + option.toString());
                TaskControllerImpl.with().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callbacks != null) {
                            callbacks.onInitSuccess();
                        }
                    }
                });
                // The host address is taken from the saved option and set before the update check
                // is requested.
                HostConstants.initUrl(option.getIpAddress());
                ClientRequest.with().getUpdateResult(activity);
            }
            @Override
            public void onFailure(String failure) {
                TaskControllerImpl.with().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callbacks != null) {
                            callbacks.onInitFailure(failure);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The host must forward its own onActivityResult here so that picture selection results
        // reach PictureSelectorProvider.
        PictureSelectorProvider.with().setOnActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The window snaps to the left or right edge and starts anchored at the top-start corner.
     */
    private IFloatWindowProvider createFloatWindow(Context context) {
        return new FloatWindow
                .Builder(context)
                .setContentView(createFloatWindowView(context))
                .setSidePattern(FloatWindow.SIDE_LEFT_RIGHT)
                .setGravity(Gravity.TOP | Gravity.START)
                .setAlpha(1, 0.5f)
                .build();
    }

    /**
     * Tapping the float view calls showMenu(true), which opens the login dialog instead of the
     * menu when no auth token is stored.
     */
    private FloatView createFloatWindowView(Context context) {
        FloatView floatView = new FloatView(context);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(true);
            }
        });
        return floatView;
    }

    @Override
    public void showFloatWindow(boolean isShow) {
        // Null until the first register has built the float window.
        if (iFloatWindowProvider == null) {
            LogHelper.d("SDK初始化未完成!");
            return;
        }
        iFloatWindowProvider.setVisible(isShow);
    }

    @Override
    public boolean isShowingFloatWindow() {
        if (iFloatWindowProvider == null) {
            LogHelper.d("SDK初始化未完成!");
            return false;
        }
        return iFloatWindowProvider.isShowing();
    }

    /**
     * Each sensor event toggles the window for a logged-in user: logged in and hidden gives
     * showFloatWindow(true), logged in and showing gives false; without a token the argument is
     * always false, so the window is hidden.
     */
    private SensorHelper createSensor(Activity activity) {
        return new SensorHelper(activity).setOnSensorEventListener(() -> {
            PreferencesHelper preferencesHelper = PreferencesHelper.getDefault();
            boolean isShow = preferencesHelper.getBoolean("xian_tu_float_window_action", false);
            if (isShow) {
                boolean isShowingFloatWindow = isShowingFloatWindow();
                boolean isAuthToken = AccountManager.with().isAuthToken();
                showFloatWindow(isAuthToken && !isShowingFloatWindow);
            }
        });
    }

    /**
     * Opening without an auth token shows the login dialog instead, but only while a user provider
     * exists; if none exists yet, the menu is shown anyway.
     */
    @Override
    public void showMenu(boolean isShowing) {
        if (getActivity() == null) {
            LogHelper.d("showMenu函数所需上下文为空!");
            return;
        }
        if (isShowing) {
            boolean isAuthToken = AccountManager.with().isAuthToken();
            if (!isAuthToken && iUserApiProvider != null) {
                iUserApiProvider.showAuthDialog();
                return;
            }
        }
        FragmentManager manager = getActivity().getFragmentManager();
        Fragment fragment = manager.findFragmentByTag("cylanex_menu_content");
        try {
            if (isShowing) {
                // A visible menu is removed first, so at most one fragment is kept under the
                // "cylanex_menu_content" tag.
                if (fragment != null && fragment.isVisible()) {
                    manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
                new MenuFragment().showDialog(manager, "cylanex_menu_content");
            } else {
                // Only a visible MenuFragment is dismissed; a hidden or differently typed fragment
                // under the tag is left alone.
                if (fragment != null && fragment.isVisible() && fragment instanceof MenuFragment) {
                    ((MenuFragment)fragment).dismissAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), (isShowing ? "show" : "dismiss") + " menu failure!");
        }
    }

    @Override
    public void showPrivacyAgreementDialog(Activity activity, OnAuthorizeCallbacks callbacks) {
        if (activity == null) {
            LogHelper.d("showPrivacyAgreementDialog需要的上下文为空!");
            return;
        }
        boolean hasPermissions = PermissionHelper.hasPermissions(activity, PermissionsPromptDialog.PERMISSION);
        boolean showPermissionsDialog = PreferencesHelper.getDefault().getBoolean("show_permissions_dialog");
        // The default is the current version, so when nothing has been cached yet this condition
        // passes by itself.
        String sdkCacheVersion = PreferencesHelper.getDefault().getString("sdk_last_cache_version", getVersion());
        LogHelper.d("检测权限与协议协议是否授权:" + hasPermissions);
        if (hasPermissions && showPermissionsDialog && sdkCacheVersion.equals(getVersion())) {
            // Persists the version, which matters when the check above passed only through the
            // default.
            PreferencesHelper.getDefault().put("sdk_last_cache_version", getVersion());
            LogHelper.d("已授权，并同意隐私协议!");
            if (callbacks != null) {
                callbacks.onGranted();
            }
            return;
        }
        showPermissionsPromptDialog(activity, callbacks);
    }

    /**
     * Confirming stores both the version and the flag that let showPrivacyAgreementDialog skip the
     * prompt next time; cancelling only reports onDenied and stores nothing.
     */
    private void showPermissionsPromptDialog(Activity activity, OnAuthorizeCallbacks callbacks) {
        LogHelper.d("弹出权限弹框");
        PermissionsPromptDialog permissionsPromptDialog = new PermissionsPromptDialog();
        permissionsPromptDialog.showDialog(activity.getFragmentManager());
        permissionsPromptDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesHelper.getDefault().put("sdk_last_cache_version", getVersion());
                PreferencesHelper.getDefault().put("show_permissions_dialog", true);
                LogHelper.d("授权完成，弹出登录弹框");
                if (callbacks != null) {
                    callbacks.onGranted();
                }
            }
        });
        permissionsPromptDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbacks != null) {
                    callbacks.onDenied();
                }
            }
        });
        // The privacy link opens the policy dialog, whose confirm button reopens this prompt with
        // the same callbacks, so the user returns here to grant or deny.
        permissionsPromptDialog.setOnShowPrivacyPolicyCallback(new Runnable() {
            @Override
            public void run() {
                showPrivacyPolicy(activity, callbacks);
            }
        });
    }

    /**
     * Only a confirm listener is attached, so this dialog leads back to the permissions prompt and
     * never calls onGranted or onDenied itself.
     */
    private void showPrivacyPolicy(Activity activity, OnAuthorizeCallbacks callbacks) {
        LogHelper.d("弹出隐私与协议弹框");
        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog();
        privacyPolicyDialog.showDialog(activity.getFragmentManager(), "privacy_policy");
        privacyPolicyDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPermissionsPromptDialog(activity, callbacks);
            }
        });
    }

    @Override
    public void login(OnAuthCallbacks callbacks) {
        // Before register the callbacks are never invoked, so the caller gets no result at all.
        if (iUserApiProvider == null) {
            LogHelper.d("SDK初始化未完成!");
            return;
        }
        iUserApiProvider.login(callbacks);
    }

    /**
     * The UI is hidden first; stored accounts are cleared only when a token exists, but logout
     * listeners and the provider are notified in every case.
     */
    @Override
    public void logout() {
        showMenu(false);
        showFloatWindow(false);
        // Read before clearing so the provider still receives the token of the session being
        // ended, or an empty one if there was none.
        String token = AccountManager.with().getToken();
        if (TextHelper.isNotEmpty(token)) {
            AccountManager.with().clearAccount();
            AccountManager.with().clearSecondaryAccount();
        }
        UserApiDispatcher.with().notifyOnLogoutCallbacks();
        if (iUserApiProvider != null) {
            iUserApiProvider.logout(token);
        }
    }

    @Override
    public void setOnLogoutCallback(OnLogoutCallbacks callbacks) {
        UserApiDispatcher.with().addLogoutCallback(callbacks);
    }

    @Override
    public void setOnAntiAddictionCallbacks(OnAntiAddictionCallbacks callbacks) {

    }

    @Override
    public void setAfterSwitchAccountAutoLogin(boolean autoLogin) {
        UserApiDispatcher.with().setAfterSwitchAccountAutoLogin(autoLogin);
    }

    @Override
    public void autoLogin() {
        if (iUserApiProvider == null) {
            LogHelper.d("SDK初始化未完成!");
            return;
        }
        iUserApiProvider.showAuthDialog();
    }

    /**
     * Called by the user provider once a login finishes: name and ID card come from the account,
     * while uid and play token are read from AccountManager, which has to be updated by then.
     */
    @Override
    public void onAuthCompleted(Account account) {

        String idCard = account.getIdCard();
        String realName = account.getRealName();
        String uid = AccountManager.with().getUid();
        String token = AccountManager.with().getUserPlayToken();
        RealNameAuthDispatcher.with().notifyResult(
                AuthResult.buildRealNameAuthResult(uid, account.getNickname(), token, realName, idCard));
        // After the result is dispatched, notices are fetched for the current activity and the
        // float window is shown.
        if (iNoticeApiProvider != null) {
            iNoticeApiProvider.getNoticeContent(getActivity());
        }
        showFloatWindow(true);
    }

    @Override
    public void setUserPlayerCharacters(RoleBody roleBody, OnUserPlayerCharactersCallbacks callbacks) {
        if (iUserApiProvider == null) {
            LogHelper.d("SDK初始化未完成!");
            return;
        }
        iUserApiProvider.setUserPlayerCharacters(roleBody, callbacks);
    }

    @Override
    public void setOnSecondAccountSwitchCallbacks(OnSecondAccountSwitchCallbacks callbacks) {
        UserApiDispatcher.with().addSecondAccountSwitchCallbacks(callbacks);
    }

    @Override
    public void setOnRealNameAuthCallbacks(OnRealNameAuthCallbacks callbacks) {
        RealNameAuthDispatcher.with().setCallbacks(callbacks);
    }

    /**
     * The callback is stored before the login check, so it is replaced even when the charge is
     * refused with a toast.
     */
    @Override
    public void recharge(OrderBody body, OnRechargeResultCallbacks callback) {
        PayDispatcher.with().setCallback(callback);
        SecondaryAccountLoginResult secondaryAccount = AccountManager.with().getSecondaryAccount();
        // A charge needs both a primary auth token and a secondary account holding a non-empty
        // user play token.
        if (!AccountManager.with().isAuthToken() || secondaryAccount == null || TextHelper.isEmpty(secondaryAccount.getUserPlayToken())) {
            ToastHelper.show("请先登录");
            return;
        }
        // The order is passed to RechargeFragment as arguments and shown on the registered
        // activity.
        Bundle bundle = RechargeFragment.toBundle(body);
        RechargeFragment rechargeFragment = new RechargeFragment();
        rechargeFragment.showDialog(getActivity().getFragmentManager(), "RechargeFragment", bundle);
    }

    /**
     * Only a confirm listener is wired; without a registered activity no dialog appears and the
     * callback is never called.
     */
    @Override
    public void showExitGameAlertDialog(OnExitGameCallbacks callbacks) {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getFragmentManager();
        new MsgAlertDialog.Builder()
                .setTitle("退出游戏")
                .setMessage("是否退出游戏")
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callbacks != null) {
                            callbacks.onCallback();
                        }
                    }
                })
                .show(manager);
    }

    @Override
    public void setOnExitGameCallback(OnExitGameCallbacks callbacks) {
        UserApiDispatcher.with().addOnExitGameCallback(callbacks);
    }

    /**
     * The home intent sends the task to the background before every tracked activity is finished,
     * then the process is killed and System.exit ends the JVM.
     */
    @Override
    public void exit() {
        if (getActivity() != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }
        for (Activity activity : ApplicationWrapper.getActivitiesByApplication()) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit (0);
    }
}
