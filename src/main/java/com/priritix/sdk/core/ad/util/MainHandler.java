/*
 * Provides one lazily created Handler on the main looper; the synchronized getter keeps two
 * threads from each creating one.
 */
package com.priritix.sdk.core.ad.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler.
 */
public class MainHandler {
    private static Handler handler;

    public static synchronized Handler get() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }
}
