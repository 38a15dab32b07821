/*
 * Keeps the Application passed to initActivityLifecycleCallbacks in a static field; getApplication
 * returns null before that call.
 */
package com.solsario.utilities;

import android.app.Application;

/**
 * Keeps the application.
 */
public class DodActivityManagerHelper {
    private static Application application;

    public static void initActivityLifecycleCallbacks(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
