/*
 * Shows a short toast with the application context, and first moves to the main thread by posting
 * itself when called from another thread; ApplicationWrapper must already hold a context.
 */
package com.cylanex.sdk.core.util;

import android.os.Looper;
import android.widget.Toast;

import com.cylanex.sdk.core.provider.ApplicationWrapper;
import com.cylanex.sdk.core.task.TaskControllerImpl;

/** Shows a short toast on the main thread. */
public class ToastHelper {

    public static void show(String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskControllerImpl.with().post(() -> show(msg));
            return;
        }
        Toast.makeText(ApplicationWrapper.context(), msg, Toast.LENGTH_SHORT).show();
    }
}
