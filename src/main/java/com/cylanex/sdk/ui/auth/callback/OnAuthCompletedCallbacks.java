/*
 * Called by UserApiProvider with the stored account before the game is told.
 */
package com.cylanex.sdk.ui.auth.callback;

import com.cylanex.sdk.ui.data.model.Account;

/**
 * 登录流程(小号、实名)全部完成后回调
 */
public interface OnAuthCompletedCallbacks {

    void onAuthCompleted(Account account);
}
