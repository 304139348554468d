package com.cylanex.sdk.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Hooks itself to the given activity from its constructor, calls onResume each time that activity
 * is resumed, and calls onDestroy when it is destroyed, then unhooks.
 */
public abstract class ActivityLifecycleCompat {

    public ActivityLifecycleCompat(Activity activity) {
        Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed != activity) return;
                application.unregisterActivityLifecycleCallbacks(this);
                onDestroy(destroyed);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity && onResume(resumed)) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }

    protected abstract void onDestroy(Activity activity);

    /** Called each time that activity is resumed; returning true unhooks. */
    protected boolean onResume(Activity activity) {
        return false;
    }
}
