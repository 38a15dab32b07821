/*
 * Stand-in for the QuMeng ad SDK's runtime helper: the SDK and core versions, a background runner,
 * and the event report (kept in `events` as "event url elapsedMs").
 */
package com.qumeng.advlib.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class e {
    public static String b;
    public static String c_4;
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void a(Runnable runnable) {
        new Thread(runnable, "qm-worker").start();
    }

    public static void a(Context context, String event, String url, long elapsedMs) {
        events.add(event + " " + url + " " + elapsedMs);
    }
}
