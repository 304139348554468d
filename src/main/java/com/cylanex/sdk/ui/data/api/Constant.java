/*
 * Builds the template for app links and opens a link in whichever app handles it.
 */
package com.cylanex.sdk.ui.data.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.cylanex.sdk.core.util.ToastHelper;

public class Constant {

    /**
     * A template whose placeholder takes the page to open, e.g. "authorization".
     */
    public static String getAppAuthUrl() {
        return "cylanex://app/%s";
    }

    public static void startCylaNexApp(Activity activity, String url) {
        try {
            // With no installed app able to view the URI, startActivity throws
            // ActivityNotFoundException, which becomes a toast.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastHelper.show("未安装应用");
        }
    }
}
