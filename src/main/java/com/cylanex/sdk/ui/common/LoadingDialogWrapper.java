/*
 * Wraps a themed dialog built from the loading layout. show does nothing on a finishing activity
 * or when the dialog is already up, and dismiss does nothing when it is hidden.
 */
package com.cylanex.sdk.ui.common;

import android.app.Activity;
import android.app.Dialog;

import com.cylanex.sdk.core.util.ResHelper;

/** A blocking loading dialog over the activity. dismiss is safe when it is not showing. */
public class LoadingDialogWrapper {

    private final Activity activity;
    private final Dialog dialog;

    private LoadingDialogWrapper(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, ResHelper.getStyleId(activity, "YCSDK.AppTheme.ThemeOverlay.Transparent"));
        dialog.setContentView(ResHelper.getLayout(activity, "yc_dialog_loading"));
        // Only outside touches are blocked; the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
    }

    public static LoadingDialogWrapper create(Activity activity) {
        return new LoadingDialogWrapper(activity);
    }

    public void show() {
        // A finishing activity's window is going away, so showing on it is skipped. The showing
        // check stops a second call from reopening the dialog.
        if (!activity.isFinishing() && !dialog.isShowing()) dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
