package com.priritix.sdk.adapter.taku;

import android.util.Log;

/**
 * Log lines of the TopOn adapters.
 */
public class LogHelper {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
