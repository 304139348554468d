/*
 * Sends form-encoded POST requests on a pool of three daemon threads and reports through a
 * Callback.PrepareCallback. post queues the work. execute builds the body, sends it and reads the
 * reply as text, and prepare turns that text into the caller's type, still off the main thread.
 * The result, a cancellation or any other throwable is then posted to TaskControllerImpl for
 * onSuccess, onCancelled or onError. getUpdateResult uses this path to ask the server for a newer
 * version and offer it in an alert.
 */
package com.cylanex.sdk.ui.data.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.ex.HttpException;
import com.cylanex.sdk.core.task.TaskControllerImpl;
import com.cylanex.sdk.core.util.LogHelper;
import com.cylanex.sdk.open.YCSDKApi;
import com.cylanex.sdk.ui.common.MsgAlertDialog;
import com.cylanex.sdk.ui.data.db.OptionManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form-encoded POSTs. The request and prepare run on a background thread, the outcome on the main
 * thread; a status outside 2xx reaches onError as an HttpException.
 */
public class ClientRequest {

    /**
     * Volatile so that the double-checked creation in with() hands other threads a fully built
     * instance.
     */
    private static volatile ClientRequest request;
    /**
     * At most three requests run at once and the rest wait in the executor's queue; daemon threads
     * don't keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });

    public static ClientRequest with() {
        if (request == null) {
            synchronized (ClientRequest.class) {
                if (request == null) {
                    request = new ClientRequest();
                }
            }
        }
        return request;
    }

    public <T> void post(String url, Map<String, String> params, Callback.PrepareCallback<String, T> callback) {
        executor.execute(() -> {
            try {
                // Both the network call and prepare can throw here. A CancelledException thrown by
                // prepare goes to onCancelled, and anything else goes to onError.
                T result = callback.prepare(execute(url, params));
                TaskControllerImpl.with().post(() -> callback.onSuccess(result));
            } catch (Callback.CancelledException cex) {
                TaskControllerImpl.with().post(() -> callback.onCancelled(cex));
            } catch (Throwable ex) {
                // onError always gets false as its second argument here, whether the failure came
                // from the network, the HTTP status or parsing.
                TaskControllerImpl.with().post(() -> callback.onError(ex, false));
            }
        });
    }

    private String execute(String url, Map<String, String> params) throws IOException, HttpException {
        StringBuilder body = new StringBuilder();
        // Pairs are joined with '&' in the map's iteration order; a map with no entries sends an
        // empty body.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Keys and values are percent-encoded as UTF-8 so an '&' or '=' inside them can't
            // split a pair; a null value is sent as an empty one, e.g. {a=null} gives "a=".
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and each read wait at most 15 seconds, then fail with an IOException that
            // reaches onError.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Output must be enabled before getOutputStream is called; writing a body is what
            // makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Any status outside 200–299 becomes an HttpException carrying the code and reason,
            // e.g. "HTTP 404 Not Found", and no body is read.
            if (code < 200 || code >= 300) {
                throw new HttpException("HTTP " + code + " " + connection.getResponseMessage());
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            // The whole reply is collected in 4 KB chunks before decoding, so a multi-byte UTF-8
            // character split across two chunks still decodes correctly.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    result.write(buffer, 0, n);
                }
            }
            return result.toString("UTF-8");
        } finally {
            // Runs after success and after every exception above, so each call releases its
            // connection.
            connection.disconnect();
        }
    }

    /**
     * When the server names a newer version for this game and SDK version, an alert offers its URL.
     */
    public void getUpdateResult(Activity activity) {
        // The stored game id and this SDK's version let the server decide whether a newer version
        // applies.
        Map<String, String> params = new HashMap<>();
        params.put("game_id", OptionManager.with().getGameId());
        params.put("version", YCSDKApi.with().getVersion());
        post(HostConstants.getUpdate, params, new Callback.PrepareCallback<String, JSONObject>() {
            @Override
            public JSONObject prepare(String rawData) throws Throwable {
                ResultBody<String> body = ResultBody.format(rawData);
                // Anything but code 200 with data yields null, which onSuccess treats as no
                // update; data that isn't a JSON object throws and goes to onError instead.
                return body.getCode() == 200 && body.getData() != null ? new JSONObject(body.getData()) : null;
            }

            @Override
            public void onSuccess(JSONObject update) {
                if (update == null) {
                    return;
                }
                // Read before the dialog is built so the click handler captures it; a missing
                // member gives an empty string.
                String url = update.optString("url");
                new MsgAlertDialog.Builder()
                        .setTitle("发现新版本 " + update.optString("version"))
                        .setMessage(update.optString("desc"))
                        .setOnConfirmListener("立即更新", v -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                        .show(activity.getFragmentManager());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed check is only logged; the player sees nothing.
                LogHelper.e("检查更新失败:" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });
    }
}
