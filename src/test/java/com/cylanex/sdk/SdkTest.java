/*
 * Base for Robolectric tests that go through the SDK's real request code. Before each test it
 * reuses or starts the PlatformStandIn, resets it, builds an Activity, registers it with
 * ApplicationWrapper, clears every shared-preferences file and points HostConstants at the
 * PlatformStandIn's port. Tests then call post to send a request and spin the main looper until
 * the answer arrives, signIn to log in and store a secondary account, and show to attach
 * fragments.
 */
package com.cylanex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Looper;

import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.provider.ApplicationWrapper;
import com.cylanex.sdk.ui.auth.AuthType;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.Account;
import com.cylanex.sdk.ui.data.model.SecondaryAccountLoginResult;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.PlatformStandIn;

/**
 * Base of the Robolectric tests: a fresh activity, a re-seeded platform stand-in the SDK's URLs
 * point at, and helpers to wait for the main looper, sign in and show fragments.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    /** Parses a raw server answer, as the SDK's model parsers do. */
    protected interface Parser<T> {
        /**
         * Has the same shape as the models' static format methods, so a reference such as
         * Account::format can be passed directly.
         */
        ResultBody<T> parse(String raw) throws Throwable;
    }

    protected static PlatformStandIn standIn;
    protected ActivityController<Activity> controller;
    protected Activity activity;

    @Before
    public void setUpSdk() {
        // The field is static, so it is started once and reused by later tests; reset runs before
        // every test.
        if (standIn == null) {
            standIn = PlatformStandIn.start(0);
        }
        standIn.reset();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        ApplicationWrapper.register(activity);
        // File.list returns null when the directory does not exist, which is treated as no files.
        String[] files = new File(activity.getApplicationInfo().dataDir, "shared_prefs").list();
        for (String file : files == null ? new String[0] : files) {
            // Stripping ".xml" gives the preferences name, and commit clears it synchronously, so
            // no saved account carries over into the test.
            activity.getSharedPreferences(file.replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
        // Set after reset, so every request the SDK makes in the test goes to the local port.
        HostConstants.initUrl("127.0.0.1:" + standIn.port());
    }

    /** Replaces one of the stand-in's seeded lists until the next test's reset. */
    protected void seedStandIn(String list, Object value) throws ReflectiveOperationException {
        // list must be a field name of PlatformStandIn. A wrong name throws NoSuchFieldException,
        // and a value of the wrong type throws IllegalArgumentException.
        Field field = PlatformStandIn.class.getDeclaredField(list);
        field.setAccessible(true);
        field.set(standIn, value);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Drains the main looper before each check, so work posted to it runs before the
            // condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition fails. Sleeping 10 ms between
            // rounds gives background work time to finish.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posts through ClientRequest and waits for the parsed answer. */
    protected <T> ResultBody<T> post(String url, Map<String, String> params, Parser<T> parser) {
        // Holds either the parsed body or the Throwable from onError or onCancelled. If onSuccess
        // delivers a null body, it looks like no answer yet and the wait times out.
        AtomicReference<Object> answer = new AtomicReference<>();
        ClientRequest.with().post(url, params, new Callback.PrepareCallback<String, ResultBody<T>>() {
            @Override
            public ResultBody<T> prepare(String raw) throws Throwable {
                return parser.parse(raw);
            }

            @Override
            public void onSuccess(ResultBody<T> result) {
                answer.set(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                answer.set(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                answer.set(cex);
            }
        });
        await(() -> answer.get() != null);
        // Request failures become an AssertionError that names the URL and keeps the cause, so the
        // test fails at the request that broke.
        if (answer.get() instanceof Throwable) {
            throw new AssertionError("request failed: " + url, (Throwable) answer.get());
        }
        @SuppressWarnings("unchecked")
        ResultBody<T> result = (ResultBody<T>) answer.get();
        return result;
    }

    /** Signs "player01" in and picks the first secondary account, as the login flow stores them. */
    protected void signIn() {
        signIn("20001");
    }

    protected void signIn(String secondaryUid) {
        Map<String, String> params = new HashMap<>();
        params.put("username", "player01");
        params.put("password", "123456");
        ResultBody<Account> login = post(HostConstants.login, params, Account::format);
        assertEquals(200, login.getCode());
        // The token is read back from AccountManager on the next lines, so this step needs save to
        // have stored it by the time it returns.
        AccountManager.with().save(login.getData(), "player01", AuthType.ACCOUNT, saved -> { });
        params.clear();
        params.put("token", AccountManager.with().getToken());
        params.put("uid", secondaryUid);
        ResultBody<SecondaryAccountLoginResult> sub = post(HostConstants.subAccountLogin, params, SecondaryAccountLoginResult::format);
        assertEquals(200, sub.getCode());
        AccountManager.with().saveSecondaryAccount(sub.getData());
    }

    /** Adds the fragment to the activity and runs the main looper. */
    protected void show(Fragment fragment) {
        // commitNow attaches the fragment synchronously, and the idle that follows runs whatever
        // the fragment posted while starting.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String lastToast() {
        // Null when no toast has been shown.
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }
}
