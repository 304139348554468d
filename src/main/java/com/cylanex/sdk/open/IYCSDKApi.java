/*
 * Declares the surface the game calls: setup through register with a JSON string or an Option,
 * optionally reporting through OnInitCallbacks, forwarding of activity results, the floating
 * window and menu, privacy consent, login and logout, role reporting, recharge and exit. Results
 * come back through the callback interfaces in the api package, either passed with the call or
 * registered ahead by a setter.
 */
package com.cylanex.sdk.open;

import android.app.Activity;
import android.content.Intent;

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
import com.cylanex.sdk.open.data.Option;
import com.cylanex.sdk.open.data.OrderBody;
import com.cylanex.sdk.open.data.RoleBody;

/**
 * The SDK's entry points for the game, reached through {@code YCSDKApi.with()}.
 */
public interface IYCSDKApi {

    String getVersion();

    void register(Activity activity, String jsonString);

    void register(Activity activity, String jsonString, OnInitCallbacks callbacks);

    void register(Activity activity, Option option);

    void register(Activity activity, Option option, OnInitCallbacks callbacks);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void showFloatWindow(boolean isShow);

    boolean isShowingFloatWindow();

    void showMenu(boolean isShowing);

    void showPrivacyAgreementDialog(Activity activity, OnAuthorizeCallbacks callbacks);

    void login(OnAuthCallbacks callbacks);

    void logout();

    void setOnLogoutCallback(OnLogoutCallbacks callbacks);

    void setOnAntiAddictionCallbacks(OnAntiAddictionCallbacks callbacks);

    void setAfterSwitchAccountAutoLogin(boolean autoLogin);

    void autoLogin();

    void setUserPlayerCharacters(RoleBody roleBody, OnUserPlayerCharactersCallbacks callbacks);

    void setOnSecondAccountSwitchCallbacks(OnSecondAccountSwitchCallbacks callbacks);

    void setOnRealNameAuthCallbacks(OnRealNameAuthCallbacks callbacks);

    /**
     * The order carries its amount as a string in yuan, as OrderBody holds it.
     */
    void recharge(OrderBody body, OnRechargeResultCallbacks callback);

    /**
     * AccountFragment passes a callback here that asks UserApiDispatcher to notify the exit.
     */
    void showExitGameAlertDialog(OnExitGameCallbacks callbacks);

    void setOnExitGameCallback(OnExitGameCallbacks callbacks);

    void exit();
}
