/*
 * Holds the application context and a weak list of activities, and both are filled only by
 * register. context() returns null until the first register call. Activities are held through weak
 * references, so this list never keeps a finished activity alive.
 */
package com.cylanex.sdk.core.provider;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Keeps the application context and the registered activities (weakly). */
public class ApplicationWrapper {

    private static Context context;
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized void register(Activity activity) {
        context = activity.getApplicationContext();
        for (WeakReference<Activity> reference : activities) {
            // Registering the same activity again only refreshes the context and adds no
            // duplicate; cleared references are not removed here, only skipped when reading.
            if (reference.get() == activity) return;
        }
        activities.add(new WeakReference<>(activity));
    }

    public static Context context() {
        return context;
    }

    /** The registered activities that are still alive. */
    public static synchronized List<Activity> getActivitiesByApplication() {
        List<Activity> list = new ArrayList<>();
        for (WeakReference<Activity> reference : activities) {
            Activity activity = reference.get();
            if (activity != null) list.add(activity);
        }
        return list;
    }
}
