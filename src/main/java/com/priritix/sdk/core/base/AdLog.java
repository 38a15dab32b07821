package com.priritix.sdk.core.base;

/**
 * The AM SDK's log, as the UI code names it; it writes through internal.core.AdLog.
 */
public class AdLog {
    public static void debug(String tag, String msg) {
        com.priritix.sdk.internal.core.AdLog.d(tag, msg);
    }
}
