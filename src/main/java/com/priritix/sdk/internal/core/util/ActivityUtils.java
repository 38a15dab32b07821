package com.priritix.sdk.internal.core.util;

import android.app.Activity;

public class ActivityUtils {
    /** True for no activity, or one that is finishing or destroyed. */
    public static boolean isInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
