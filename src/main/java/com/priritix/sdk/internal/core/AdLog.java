package com.priritix.sdk.internal.core;

import android.util.Log;

/**
 * Log lines of the AM SDK's core.
 */
public class AdLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
