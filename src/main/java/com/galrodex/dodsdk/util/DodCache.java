/*
 * A singleton holding the app's context and the game's current activity, which DodSDKApi sets at
 * init, login and resume and clears in freeAll.
 */
package com.galrodex.dodsdk.util;

import android.app.Activity;
import android.content.Context;

/**
 * What the SDK keeps of the app: its context and the game's activity.
 */
public class DodCache {
    private static final DodCache INSTANCE = new DodCache();
    private Context applicationContext;
    private Activity applicationActivity;

    public static DodCache getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context context) {
        // Stores the application context of whatever is given, so passing an activity does not
        // keep that activity through this field.
        this.applicationContext = context == null ? null : context.getApplicationContext();
    }

    public Activity getApplicationActivity() {
        return applicationActivity;
    }

    public void setApplicationActivity(Activity activity) {
        // The activity is held as given until it is replaced or freeAll sets it to null.
        this.applicationActivity = activity;
    }
}
