package com.galrodex.dodsdk.util;

import android.util.Log;

/**
 * Log lines of the Dod SDK.
 */
public class DodSdkLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
