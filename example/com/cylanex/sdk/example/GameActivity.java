/*
 * Drives the SDK's start-up chain from the game's side: onCreate builds a JSON config and
 * registers, a successful registration opens the privacy agreement dialog, and a grant starts
 * login. Each step starts only from the success callback of the step before it, so login can't run
 * before registration has succeeded and the player has agreed. A failure or denial just prints and
 * ends the chain.
 */
package com.cylanex.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.cylanex.sdk.open.YCSDKApi;
import com.cylanex.sdk.open.api.OnAuthCallbacks;
import com.cylanex.sdk.open.api.OnAuthorizeCallbacks;
import com.cylanex.sdk.open.api.OnInitCallbacks;
import com.cylanex.sdk.open.data.AuthResult;

/**
 * A game's Activity doing the host's part: register, then the privacy agreement, then login,
 * printing each callback. The server address comes from the system property "cylanex.ipAddress"
 * or the environment variable CYLANEX_IP_ADDRESS, default 127.0.0.1:8765.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String env = System.getenv("CYLANEX_IP_ADDRESS");
        String ipAddress = System.getProperty("cylanex.ipAddress", env != null ? env : "127.0.0.1:8765");
        // The address is pasted into the JSON as is, so it must hold no quote or backslash for the
        // text to stay valid JSON.
        String json = "{\"gameId\":\"1001\",\"gameName\":\"示例游戏\",\"ipAddress\":\"" + ipAddress + "\",\"debug\":true}";
        YCSDKApi.with().register(this, json, new OnInitCallbacks() {
            @Override
            public void onInitSuccess() {
                System.out.println("onInitSuccess");
                // Chained here so the agreement dialog shows only after registration has
                // succeeded.
                agree();
            }

            @Override
            public void onInitFailure(String msg) {
                System.out.println("onInitFailure: " + msg);
            }
        });
    }

    private void agree() {
        YCSDKApi.with().showPrivacyAgreementDialog(this, new OnAuthorizeCallbacks() {
            @Override
            public void onGranted() {
                System.out.println("onGranted");
                // Login starts only once the player has granted the agreement.
                login();
            }

            @Override
            public void onDenied() {
                System.out.println("onDenied");
            }
        });
    }

    private void login() {
        YCSDKApi.with().login(new OnAuthCallbacks() {
            @Override
            public void onAuthSuccess(AuthResult result) {
                System.out.println("onAuthSuccess: uid " + result.getUid() + ", nickname " + result.getNickname());
            }

            @Override
            public void onAuthFailure(int code, String msg) {
                System.out.println("onAuthFailure: " + code + " " + msg);
            }
        });
    }
}
