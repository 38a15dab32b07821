package com.solsario.utilities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the application and the activity now in front.
 */
public class DodActivityManagerHelper {
    private static Application application;
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static void initActivityLifecycleCallbacks(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity.get() == activity) topActivity = new WeakReference<>(null);
            }
        });
    }

    public static Application getApplication() {
        return application;
    }

    public static Activity getTopActivity() {
        return topActivity.get();
    }
}
