/*
 * Posts runnables to the main looper's queue through a new Handler on each call, so the work runs
 * later on the main thread even when posted from it.
 */
package com.cylanex.sdk.core.task;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public class TaskControllerImpl {

    private static final TaskControllerImpl instance = new TaskControllerImpl();

    public static TaskControllerImpl with() {
        return instance;
    }

    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
