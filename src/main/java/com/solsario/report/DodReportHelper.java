/*
 * Sends game events and foreground-session lengths as JSON bodies to the report URL through the
 * Dod SDK engine, using one shared instance. InitGDT stores the user-action set id read from
 * manifest meta-data, Init opens the gate for ReportEvents, and onResume and onPause bracket a
 * foreground span. Every report carries the app id, event name, data string and set id, and any
 * failure while building or sending it is logged and swallowed.
 */
package com.solsario.report;

import android.app.Activity;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodSdkEngine;
import com.solsario.platform.PlatformConfig;
import com.solsario.platform.PlatformInterface;
import com.solsario.utils.DodLog;

import org.json.JSONObject;

/**
 * Reports the game's events (with their data and the GDT user-action set, when the manifest has
 * one) to the report server, and the time each session stays in front.
 */
public class DodReportHelper {
    private static final DodReportHelper INSTANCE = new DodReportHelper();
    private String gdtSetId = "";
    private boolean initialized;
    private long resumedAt;

    public static DodReportHelper getInstance() {
        return INSTANCE;
    }

    public void InitGDT(Activity activity) {
        gdtSetId = PlatformInterface.readMetaString(PlatformConfig.GetMetaData(), "GDT_USER_ACTION_SET_ID");
    }

    public void Init(Activity activity) {
        initialized = true;
    }

    public void ReportEvents(ReportType type, String data) {
        // Events that arrive before Init are logged and dropped, not queued for later.
        if (!initialized) {
            DodLog.d(DodLog.TAG, "ReportEvents before Init: " + type);
            return;
        }
        report(type.eventName, data);
    }

    public void onResume(Activity activity) {
        resumedAt = System.currentTimeMillis();
    }

    public void onPause(Activity activity) {
        if (initialized && resumedAt > 0) {
            // The length is in whole seconds, truncated: resumed at 10,000 ms and paused at 75,500
            // ms, it reports "65".
            report("dod_event_session", String.valueOf((System.currentTimeMillis() - resumedAt) / 1000));
        }
        // Cleared even when nothing was sent, so a second onPause without an onResume reports
        // nothing.
        resumedAt = 0;
    }

    private void report(String event, String data) {
        try {
            JSONObject body = new JSONObject();
            body.put("appid", DodCoreConfig.AppID);
            body.put("event", event);
            body.put("data", data);
            body.put("gdt_set_id", gdtSetId);
            DodSdkEngine.send(DodCoreConfig.m_shushuReportUrl, body, "report " + event);
        } catch (Exception e) {
            DodLog.d(DodLog.TAG, "report " + event + ": " + e);
        }
    }
}
