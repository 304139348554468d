/*
 * Account operations: the auth dialog and its completion callbacks, login, logout by token, role
 * reporting and teardown through onDestroy.
 */
package com.cylanex.sdk.ui.auth;

import com.cylanex.sdk.open.api.OnAuthCallbacks;
import com.cylanex.sdk.open.api.OnUserPlayerCharactersCallbacks;
import com.cylanex.sdk.open.data.RoleBody;
import com.cylanex.sdk.ui.auth.callback.OnAuthCompletedCallbacks;

public interface IUserApiProvider {

    void onDestroy();

    void showAuthDialog();

    void setOnAuthCompletedCallbacks(OnAuthCompletedCallbacks callbacks);

    void login(OnAuthCallbacks callbacks);

    void logout(String token);

    void setUserPlayerCharacters(RoleBody roleBody, OnUserPlayerCharactersCallbacks callbacks);
}
