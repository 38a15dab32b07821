/*
 * Holds the reflective install of InstrumentationProxy, plus an asset-config reader and the gated
 * log wrappers the proxy uses. hookStartActivity reads the static current ActivityThread and takes
 * its Instrumentation. It wraps that instance and writes the proxy back only when the proxy found
 * its forwarding method. Logging is gated by LOG_SWITCH, computed once at class load from the
 * system log level for TAG.
 */
package com.solsario.thirdPlatform;

import android.app.Instrumentation;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;

public class HookUtils {

    /**
     * Not final, so it is not a constant: it must stay declared before LOG_SWITCH, because static
     * initializers run in source order and isLoggable would otherwise see null.
     */
    private static String TAG="Hook_SDK";
    /**
     * 高效日志开关
     */
    public static final boolean LOG_SWITCH = Log.isLoggable(TAG, Log.VERBOSE);

    // 日志内容前缀
    private static final String LOG_MSG_PREFIX = "sdk_";
    // 日志tag
    private static final String LOG_TAG = "hook_log_tag";



    /**
     * Swaps the Instrumentation held by the current ActivityThread for a proxy that wraps the old
     * one. This affects only this process. On reflection failure, including a proxy that cannot
     * forward starts, the original stays in place and startup continues.
     */
    public static void hookStartActivity(){
        try {
            //hook
            Class<?> ActivityThreadClazz = Class.forName("android.app.ActivityThread");
            Field sCurrentActivityThreadField = ActivityThreadClazz.getDeclaredField("sCurrentActivityThread");
            sCurrentActivityThreadField.setAccessible(true);
            // The field is static, so get(null) reads it without an instance; the returned object
            // is the thread whose instrumentation field is read and replaced below.
            Object sCurrentActivityThreadObj = sCurrentActivityThreadField.get(null);
            Field mInstrumentationField = ActivityThreadClazz.getDeclaredField("mInstrumentation");
            mInstrumentationField.setAccessible(true);
            Instrumentation oldInstrumentation = (Instrumentation) mInstrumentationField.get(sCurrentActivityThreadObj);
            //創建新的Instrumentation的子類
            InstrumentationProxy proxy = new InstrumentationProxy(oldInstrumentation);
            //替换
            if (proxy.mExecStartActivityMethod != null) {
                // Installing a proxy whose method lookup failed would make each start fail in the
                // reflective call and be skipped.
                mInstrumentationField.set(sCurrentActivityThreadObj, proxy);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取广告host Url
     */
    static String getAdHostUrl(Context context) {
        // Returns "" when the asset is missing or unreadable, the text is not JSON, or
        // ReleaseHostUrl is absent; otherwise returns that key's string value.
        String json = "";
        try {
            InputStream is = context.getResources().getAssets().open("urlConfig.json");
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int i;
            while ((i = is.read()) != -1) {
                os.write(i);
            }
            is.close();
            // Bytes are decoded with the platform default charset.
            json = os.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                return jo.getString("ReleaseHostUrl");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * DeBug日志
     */
    public static void debugLog(String tag, String msg) {
        // This line is written on every call, whatever the switch; only the message below is
        // gated.
        Log.d(TAG,"debugLog: LOG_SWITCH "+LOG_SWITCH);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (LOG_SWITCH) {
            // Tag "net" and message "ok" give "sdk_net_ok"; an empty tag gives "sdk_ok".
            tag = TextUtils.isEmpty(tag) ? "" : (tag + "_");
            Log.d( LOG_TAG, LOG_MSG_PREFIX + tag + msg);
        }
    }

    public static void debugLog(String msg) {
        debugLog("", msg);
    }

    /**
     * Error日志
     */
    public static void errorLog(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (LOG_SWITCH) {
            tag = TextUtils.isEmpty(tag) ? "" : (tag + "_");
            // Same format as debugLog, but at error level and without the unconditional switch
            // line.
            Log.e( LOG_TAG, LOG_MSG_PREFIX + tag + msg);
        }
    }

    public static void errorLog(String msg) {
        errorLog("", msg);
    }
}
