/*
 * Keeps one process-wide instance that stores listeners registered by the game and calls them on
 * the caller's thread when the SDK reports a logout, a secondary-account switch or an exit.
 * Registration ignores null, and because the stores are sets, adding the same listener twice keeps
 * one entry. It also holds a plain auto-login flag that other code sets and reads.
 */
package com.cylanex.sdk.ui.auth;

import com.cylanex.sdk.open.api.OnExitGameCallbacks;
import com.cylanex.sdk.open.api.OnLogoutCallbacks;
import com.cylanex.sdk.open.api.OnSecondAccountSwitchCallbacks;
import com.cylanex.sdk.open.data.AuthResult;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Process-wide holder of the game's logout, second-account-switch and exit-game callbacks and of
 * the after-switch auto-login flag.
 */
public class UserApiDispatcher {

    /**
     * volatile makes the double-checked locking in with() hand out a fully built instance to every
     * thread.
     */
    private static volatile UserApiDispatcher dispatcher;
    /**
     * Copy-on-write sets let a listener register another listener during a notify without a
     * ConcurrentModificationException. The running loop works on a snapshot and skips the
     * newcomer.
     */
    private final CopyOnWriteArraySet<OnLogoutCallbacks> logoutCallbacks = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<OnSecondAccountSwitchCallbacks> secondAccountSwitchCallbacks = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<OnExitGameCallbacks> exitGameCallbacks = new CopyOnWriteArraySet<>();
    private boolean afterSwitchAccountAutoLogin;

    public static UserApiDispatcher with() {
        if (dispatcher == null) {
            synchronized (UserApiDispatcher.class) {
                if (dispatcher == null) {
                    dispatcher = new UserApiDispatcher();
                }
            }
        }
        return dispatcher;
    }

    public void addLogoutCallback(OnLogoutCallbacks callbacks) {
        if (callbacks != null) {
            logoutCallbacks.add(callbacks);
        }
    }

    public void notifyOnLogoutCallbacks() {
        // Listeners run in the order they were added. If one throws, the rest are not called.
        for (OnLogoutCallbacks callbacks : logoutCallbacks) {
            callbacks.onCallback();
        }
    }

    public void addSecondAccountSwitchCallbacks(OnSecondAccountSwitchCallbacks callbacks) {
        if (callbacks != null) {
            secondAccountSwitchCallbacks.add(callbacks);
        }
    }

    public void notifySecondAccountSwitch(AuthResult authResult) {
        for (OnSecondAccountSwitchCallbacks callbacks : secondAccountSwitchCallbacks) {
            callbacks.onCallback(authResult);
        }
    }

    public void addOnExitGameCallback(OnExitGameCallbacks callbacks) {
        if (callbacks != null) {
            exitGameCallbacks.add(callbacks);
        }
    }

    public void notifyExitGame() {
        for (OnExitGameCallbacks callbacks : exitGameCallbacks) {
            callbacks.onCallback();
        }
    }

    public void setAfterSwitchAccountAutoLogin(boolean autoLogin) {
        this.afterSwitchAccountAutoLogin = autoLogin;
    }

    public boolean isAfterSwitchAccountAutoLogin() {
        return afterSwitchAccountAutoLogin;
    }
}
