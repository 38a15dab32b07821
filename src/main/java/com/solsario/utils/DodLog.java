package com.solsario.utils;

import android.util.Log;

/**
 * Log lines of the platform layer.
 */
public class DodLog {
    public static final String TAG = "ThirdPlatform";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
