/*
 * Covers the data layer: how ClientRequest reports an HTTP error status, and how the update check
 * turns a newer version into a dialog that opens its download link. It also checks how
 * AccountManager orders login records. The update test runs its own JDK HttpServer and points
 * HostConstants.getUpdate at it.
 */
package com.cylanex.sdk.ui.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;

import com.cylanex.sdk.SdkTest;
import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.ex.HttpException;
import com.cylanex.sdk.open.data.Option;
import com.cylanex.sdk.ui.auth.AuthType;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.Account;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class DataTest extends SdkTest {

    @Test
    public void statusOutside2xxReachesOnErrorAsHttpExceptionOnTheMainThread() {
        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicReference<Looper> looper = new AtomicReference<>();
        // The path with "Missing" appended is expected to answer with a status outside 2xx;
        // prepare passes the raw body through unchanged.
        ClientRequest.with().post(HostConstants.login + "Missing", new HashMap<>(), new Callback.PrepareCallback<String, String>() {
            @Override
            public String prepare(String rawData) {
                return rawData;
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Records the looper of the thread running onError, which the assertion requires
                // to be the main one.
                looper.set(Looper.myLooper());
                error.set(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });
        await(() -> error.get() != null);
        assertTrue(error.get() instanceof HttpException);
        assertEquals(Looper.getMainLooper(), looper.get());
    }

    @Test
    public void newerVersionIsOfferedAndConfirmOpensItsUrl() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress() below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // sendResponseHeaders needs the length in bytes, so the body is encoded to UTF-8
            // before sending.
            byte[] body = "{\"code\":200,\"msg\":\"\",\"data\":{\"version\":\"9.0\",\"url\":\"http://127.0.0.1/sdk.apk\",\"desc\":\"new\"}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // getUpdate is a static field, reassigned here so that getUpdateResult requests this
        // server.
        HostConstants.getUpdate = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ClientRequest.with().getUpdateResult(activity);
        await(() -> activity.getFragmentManager().findFragmentByTag("MsgAlertDialog") != null);
        // The response has already been handled once the dialog exists, so the server stops at
        // once with no delay.
        server.stop(0);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("MsgAlertDialog");
        dialog.getDialog().findViewById(activity.getResources().getIdentifier("yc_msg_confirm", "id", activity.getPackageName())).performClick();
        // The confirm click is expected to start an ACTION_VIEW intent for the url taken from the
        // response.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/sdk.apk", intent.getDataString());
    }

    @Test
    public void loginRecordsKeepOneEntryPerAccountNewestFirst() {
        Account account = new Account(new JSONObject());
        // Saving alice, bob and alice again yields two records, alice then bob: the repeated save
        // leaves one entry for alice and puts it first.
        for (String name : new String[]{"alice", "bob", "alice"}) {
            AccountManager.with().save(account, name, AuthType.ACCOUNT, saved -> { });
        }
        assertEquals(2, AccountManager.with().getLoginRecords().size());
        assertEquals("alice", AccountManager.with().getLoginRecords().get(0).getAccount());
        assertEquals("bob", AccountManager.with().getLoginRecords().get(1).getAccount());
    }
}
