package com.priritix.sdk.adapter.tobid;

import android.util.Log;

/**
 * Log lines of the ToBid adapters.
 */
public class TDLogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
