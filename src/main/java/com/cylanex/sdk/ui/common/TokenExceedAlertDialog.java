package com.cylanex.sdk.ui.common;

import android.app.Activity;
import android.app.FragmentManager;

import com.cylanex.sdk.open.YCSDKApi;

/** Tells the player the session expired; confirming logs out and opens the login dialog. */
public class TokenExceedAlertDialog {

    private static final String TAG = "TokenExceedAlertDialog";

    public static void show(Activity activity) {
        if (activity == null) return;
        FragmentManager manager = activity.getFragmentManager();
        // One is enough, however many requests found the token expired.
        if (manager.findFragmentByTag(TAG) != null) return;
        new MsgAlertDialog.Builder()
                .setTitle("提示")
                .setMessage("登录已过期，请重新登录")
                .setCancelable(false)
                .setCancelButtonEnable(false)
                .setOnConfirmListener(v -> {
                    YCSDKApi.with().logout();
                    YCSDKApi.with().autoLogin();
                })
                .show(manager, TAG);
    }
}
