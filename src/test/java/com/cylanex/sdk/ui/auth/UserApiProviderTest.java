/*
 * Drives UserApiProvider's login flows through their dialogs, found by fragment tag and view id
 * name. Before each test a provider opens the login dialog with callbacks that put an AuthResult,
 * or a code:msg string, into results. An empty results list therefore means the game has been told
 * nothing yet. The tests cover password login with a secondary account choice, login records, and
 * login by broadcast from another app. They also cover password reset by SMS code, the real-name
 * gate, logout and role upload.
 */
package com.cylanex.sdk.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cylanex.sdk.SdkTest;
import com.cylanex.sdk.core.util.PreferencesHelper;
import com.cylanex.sdk.core.util.ResHelper;
import com.cylanex.sdk.open.YCSDKApi;
import com.cylanex.sdk.open.api.OnAuthCallbacks;
import com.cylanex.sdk.open.api.OnUserPlayerCharactersCallbacks;
import com.cylanex.sdk.open.data.AuthResult;
import com.cylanex.sdk.open.data.RoleBody;
import com.cylanex.sdk.ui.account.RealNameAuthDispatcher;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserApiProviderTest extends SdkTest {

    /**
     * Holds AuthResult objects on success and code:msg strings on failure, in call order.
     */
    private final List<Object> results = new ArrayList<>();
    private UserApiProvider provider;

    @Before
    public void openLoginDialog() {
        provider = new UserApiProvider(activity);
        provider.login(new OnAuthCallbacks() {
            @Override
            public void onAuthSuccess(AuthResult authResult) {
                results.add(authResult);
            }

            @Override
            public void onAuthFailure(int code, String msg) {
                results.add(code + ":" + msg);
            }
        });
        // Setup ends only once LoginDialog's login button exists, so every test starts with the
        // dialog shown.
        await(() -> view("LoginDialog", "xt_tv_login") != null);
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private <T extends View> T view(String tag, String id) {
        DialogFragment dialog = dialog(tag);
        // Returns null rather than throwing while the dialog or its view is missing, which lets
        // await poll these lookups.
        return dialog == null || dialog.getView() == null ? null : ResHelper.findViewById(dialog.getView(), id);
    }

    private void type(String tag, String id, String text) {
        ((EditText) view(tag, id)).setText(text);
    }

    private void login(String username, String password) {
        type("LoginDialog", "xt_edit_account", username);
        type("LoginDialog", "xt_edit_password", password);
        view("LoginDialog", "xt_tv_login").performClick();
    }

    /** Picks a secondary account in the selector the login opens. */
    private void pickSecondaryAccount(int position) {
        // These tests pick uid 20001 at position 0 and uid 20002 at position 1, so exactly two
        // entries must be offered.
        await(() -> view("SecondaryAccountSelectorDialog", "xt_lv_accounts") != null);
        ListView list = view("SecondaryAccountSelectorDialog", "xt_lv_accounts");
        assertEquals(2, list.getAdapter().getCount());
        // No row view is passed, and the position doubles as the row id.
        list.performItemClick(null, position, position);
    }

    @Test
    public void wrongPasswordIsRefusedAndTheDialogStays() {
        // The failure answers code 400, the toast shows the same message, the login dialog stays,
        // and no account selector opens.
        login("player01", "wrong");
        await(() -> !results.isEmpty());
        assertEquals("400:账号或密码错误", results.get(0));
        assertEquals("账号或密码错误", lastToast());
        assertTrue(dialog("LoginDialog").isAdded());
        assertNull(dialog("SecondaryAccountSelectorDialog"));
    }

    @Test
    public void accountLoginLogsInTheChosenSecondaryAccount() {
        List<AuthResult> switches = new ArrayList<>();
        // switches collects each AuthResult handed to the secondary-account switch callbacks; only
        // the last one is checked.
        UserApiDispatcher.with().addSecondAccountSwitchCallbacks(switches::add);
        login("player01", "123456");
        pickSecondaryAccount(1);
        await(() -> AccountManager.with().getSecondaryAccount() != null);
        assertEquals("20002", AccountManager.with().getSecondaryAccount().getUid());
        assertEquals("20002", switches.get(switches.size() - 1).getUid());
        // The switch result carries the play token from getUserPlayToken, not the account token.
        assertEquals(AccountManager.with().getUserPlayToken(), switches.get(switches.size() - 1).getToken());
        // The seeded account has no ID number, so the real-name dialog comes before the game hears of it.
        await(() -> dialog("RealNameAuthDialog") != null);
        assertTrue(results.isEmpty());
    }

    @Test
    public void aLoginRecordFillsTheAccountField() {
        signIn();
        // After signIn() there is one login record, for player01; the record icon shows it in a
        // popup whose content is a ListView.
        view("LoginDialog", "xt_rl_record_icon").performClick();
        ListView records = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, records.getAdapter().getCount());
        records.performItemClick(null, 0, 0);
        assertEquals("player01", ((EditText) view("LoginDialog", "xt_edit_account")).getText().toString());
    }

    @Test
    public void appAuthBroadcastLogsIn() {
        Map<String, String> params = new HashMap<>();
        params.put("username", "player01");
        params.put("password", "123456");
        // Logs in directly with the same credentials to obtain the data another app would send;
        // raw.getData() becomes the result extra of the broadcast.
        ResultBody<String> raw = post(HostConstants.login, params, body -> ResultBody.create(body, 200, ""));
        // With a result attached, the broadcast leads to the same account selector that a typed
        // login opens.
        activity.sendBroadcast(new Intent("com.youcsy.gameapp.authorization").putExtra("result", raw.getData()));
        pickSecondaryAccount(0);
        await(() -> AccountManager.with().getSecondaryAccount() != null);
        assertEquals("20001", AccountManager.with().getSecondaryAccount().getUid());
        assertTrue(AccountManager.with().isAuthToken());
    }

    @Test
    public void appAuthCancelledGives101() {
        // A broadcast with no result extra is answered as a cancelled login with code 101.
        activity.sendBroadcast(new Intent("com.youcsy.gameapp.authorization"));
        await(() -> !results.isEmpty());
        assertEquals("101:取消登录", results.get(0));
        dialog("LoginDialog").dismiss();
        // Idles so the dismissal commits before the next broadcast is sent.
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissed, the dialog no longer listens.
        activity.sendBroadcast(new Intent("com.youcsy.gameapp.authorization"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
    }

    @Test
    public void appAuthFailureReachingARestoredLoginDialogSavesNothing() {
        // recreate() gives a new activity with the login dialog restored, so the test waits for
        // its button again before broadcasting.
        controller.recreate();
        activity = controller.get();
        await(() -> view("LoginDialog", "xt_tv_login") != null);
        activity.sendBroadcast(new Intent("com.youcsy.gameapp.authorization"));
        // One broadcast carries no result and one carries a result that cannot be parsed; neither
        // may save a token or an auth mode.
        activity.sendBroadcast(new Intent("com.youcsy.gameapp.authorization").putExtra("result", "{"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountManager.with().isAuthToken());
        // The default argument is ACCOUNT, so this holds whether auth_mode was never written or
        // was written as ACCOUNT.
        assertEquals(AuthType.ACCOUNT.name(), PreferencesHelper.getDefault().getString("auth_mode", AuthType.ACCOUNT.name()));
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        view("LoginDialog", "xt_forget_password").performClick();
        await(() -> view("ForgetPasswordDialog", "xt_tv_send_code") != null);
        type("ForgetPasswordDialog", "xt_et_account", "player01");
        type("ForgetPasswordDialog", "xt_et_phone", "13800138000");
        view("ForgetPasswordDialog", "xt_tv_send_code").performClick();
        // The code sent to that phone is read back through standIn.smsCode, and await polls until
        // it is there.
        await(() -> standIn.smsCode("13800138000") != null);
        type("ForgetPasswordDialog", "xt_et_code", standIn.smsCode("13800138000"));
        view("ForgetPasswordDialog", "xt_tv_next").performClick();
        await(() -> view("ResetPasswordDialog", "xt_tv_submit") != null);
        type("ResetPasswordDialog", "xt_et_new_password", "654321");
        view("ResetPasswordDialog", "xt_tv_submit").performClick();
        // Waiting for the success toast ensures the reset has completed before the new password
        // 654321 is tried.
        await(() -> "密码重置成功".equals(lastToast()));
        login("player01", "654321");
        pickSecondaryAccount(0);
        await(() -> AccountManager.with().getSecondaryAccount() != null);
    }

    @Test
    public void realNameGateRefusesMinorsThenCompletesTheLogin() {
        List<Integer> realNameCodes = new ArrayList<>();
        // realNameCodes records each real-name answer code, and completed records the ID number of
        // each account passed to the completion callbacks.
        RealNameAuthDispatcher.with().setCallbacks(authResult -> realNameCodes.add(authResult.getCode()));
        List<String> completed = new ArrayList<>();
        provider.setOnAuthCompletedCallbacks(account -> completed.add(account.getIdCard()));
        login("player01", "123456");
        pickSecondaryAccount(0);
        await(() -> view("RealNameAuthDialog", "realname_auth") != null);
        type("RealNameAuthDialog", "realname_name", "张三");
        // Under the usual ID layout, digits 7 to 14 are the birth date, here 20150101; the answer
        // is code 2 and the game hears nothing.
        type("RealNameAuthDialog", "realname_idcard", "110101201501011233");
        view("RealNameAuthDialog", "realname_auth").performClick();
        await(() -> !realNameCodes.isEmpty());
        assertEquals(Integer.valueOf(2), realNameCodes.get(0));
        assertTrue(results.isEmpty());

        // This number carries birth date 19900307, and the account's stored ID number updates to
        // it.
        type("RealNameAuthDialog", "realname_idcard", "110101199003071233");
        view("RealNameAuthDialog", "realname_auth").performClick();
        await(() -> "110101199003071233".equals(AccountManager.with().getAccount().getIdCard()));
        // The player leaves the game while the result shows; the dialog still closes.
        controller.pause().stop().saveInstanceState(new Bundle());
        // Moves the main looper clock forward by one second so delayed tasks due within that time
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        await(() -> !results.isEmpty());
        // The game finally receives code 1 with the verified ID number, uid 20001 and the play
        // token, and the completion callbacks run once.
        AuthResult authResult = (AuthResult) results.get(0);
        assertEquals(1, authResult.getCode());
        assertEquals("110101199003071233", authResult.getIdCard());
        assertEquals("20001", authResult.getUid());
        assertEquals(AccountManager.with().getUserPlayToken(), authResult.getToken());
        assertEquals("[110101199003071233]", completed.toString());
        assertNull(dialog("LoginDialog"));
    }

    @Test
    public void logoutNotifiesItsCallbacksAndEndsTheToken() {
        signIn();
        String token = AccountManager.with().getToken();
        boolean[] notified = {false};
        // The flag is an array element so the lambda, which may only capture effectively final
        // locals, can set it.
        YCSDKApi.with().setOnLogoutCallback(() -> notified[0] = true);
        YCSDKApi.with().logout();
        assertTrue(notified[0]);
        assertTrue(!AccountManager.with().isAuthToken());
        // This ends the saved token on the server; await then keeps posting getSubList with that
        // token until the answer code is 1001.
        provider.logout(token);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        await(() -> post(HostConstants.getSubList, params, ResultBody::format).getCode() == 1001);
    }

    @Test
    public void roleUploadAnswersSuccessAndFailure() {
        signIn();
        List<String> answers = new ArrayList<>();
        OnUserPlayerCharactersCallbacks callbacks = new OnUserPlayerCharactersCallbacks() {
            @Override
            public void onSuccess() {
                answers.add("ok");
            }

            @Override
            public void onFailure(String msg) {
                answers.add(msg);
            }
        };
        provider.setUserPlayerCharacters(new RoleBody("1", "一区", "r100", "勇者", "10"), callbacks);
        await(() -> answers.size() == 1);
        // The third RoleBody field is empty here, and the answer is a failure carrying the
        // server's message; each call is awaited before the next, so answers keeps a fixed order.
        provider.setUserPlayerCharacters(new RoleBody("1", "一区", "", "勇者", "10"), callbacks);
        await(() -> answers.size() == 2);
        assertEquals("[ok, 角色信息不完整]", answers.toString());
    }
}
