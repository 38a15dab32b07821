/*
 * Sends each tracking URL as a fire-and-forget GET on one shared background thread, so requests
 * run one at a time in the order they were queued and the caller never waits. Results and failures
 * are only logged; nothing is retried or returned to the caller. reportClick fills in the click
 * macros first and then queues through report.
 */
package com.priritix.sdk.internal.core.track;

import com.priritix.sdk.internal.core.AdLog;
import com.priritix.sdk.internal.core.model.ClickInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches tracking URLs (a GET each) off the caller's thread. Click URLs get the click's
 * coordinates in their __DOWN_X__, __DOWN_Y__, __UP_X__, __UP_Y__, __WIDTH__, __HEIGHT__ macros.
 */
public class TrackReporter {
    /**
     * One worker thread for the whole process, never shut down, so queued requests keep running
     * after the caller has moved on.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void report(final String tag, final List<String> urls) {
        // A null list is ignored; an empty one queues nothing.
        if (urls == null) return;
        for (final String url : urls) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    get(tag, url);
                }
            });
        }
    }

    public static void reportClick(String tag, List<String> urls, ClickInfo info) {
        if (urls == null) return;
        // Without click data, every macro is replaced by 0.
        if (info == null) info = new ClickInfo();
        java.util.ArrayList<String> filled = new java.util.ArrayList<>();
        for (String url : urls) {
            // Example: with downX 12 and width 720, "a?x=__DOWN_X__&w=__WIDTH__" becomes
            // "a?x=12&w=720"; any other placeholder text stays as it is.
            filled.add(url.replace("__DOWN_X__", String.valueOf(info.downX)).replace("__DOWN_Y__", String.valueOf(info.downY))
                    .replace("__UP_X__", String.valueOf(info.upX)).replace("__UP_Y__", String.valueOf(info.upY))
                    .replace("__WIDTH__", String.valueOf(info.width)).replace("__HEIGHT__", String.valueOf(info.height)));
        }
        report(tag, filled);
    }

    private static void get(String tag, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Asking for the response code is what sends the request; the body is never read.
            int code = connection.getResponseCode();
            connection.disconnect();
            AdLog.d("TrackReporter", tag + " " + url + " -> " + code);
        } catch (Exception e) {
            AdLog.d("TrackReporter", tag + " " + url + " failed: " + e);
        }
    }
}
