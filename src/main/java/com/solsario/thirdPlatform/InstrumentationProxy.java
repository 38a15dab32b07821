/*
 * Wraps the process's original Instrumentation so each activity start can be checked and, when the
 * switch is on, dropped if its Intent points at a quick app. Match rules live in four static lists
 * that start empty, so nothing is blocked until updateQuickAppConfig supplies JSON. Each update
 * replaces a list whole rather than editing it, and the volatile fields let a start on another
 * thread see the new list. execStartActivity consults isQuickApp, then forwards allowed starts by
 * reflection to the hidden method on the wrapped instance, which does the real work.
 */
package com.solsario.thirdPlatform;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstrumentationProxy extends Instrumentation {

    private static final String TAG = "InstrumentationProxy";
    private final Instrumentation mBase;
    /**
     * The hidden seven-argument execStartActivity of Instrumentation, made accessible; null when
     * the lookup fails.
     */
    Method mExecStartActivityMethod;

    // Hook 规则
    private static volatile List<String> sSchemeList = new ArrayList<>();
    private static volatile List<String> sHostList = new ArrayList<>();
    private static volatile List<String> sUrlKeywordList = new ArrayList<>();
    private static volatile List<String> sQueryKeywordList = new ArrayList<>();

    // 开关
    public static boolean isHook = false;

    public InstrumentationProxy(Instrumentation base) {
        this.mBase = base;
        // If the lookup fails the field stays null, and HookUtils leaves the original in place.
        initExecMethod();
    }

    private void initExecMethod() {
        try {
            // Looked up on Instrumentation itself, not this subclass, so invoke below runs the
            // original implementation on mBase.
            mExecStartActivityMethod = Instrumentation.class.getDeclaredMethod(
                    "execStartActivity",
                    Context.class,
                    IBinder.class,
                    IBinder.class,
                    Activity.class,
                    Intent.class,
                    int.class,
                    Bundle.class
            );
            mExecStartActivityMethod.setAccessible(true);

        } catch (Exception e) {
            HookUtils.debugLog(TAG, "Unable to find execStartActivity via reflection" + e);
        }
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return mBase.newActivity(cl, className, intent);
    }

    // ================== Hook 规则更新 ==================
    public static void updateQuickAppConfig(String json) {
        if (TextUtils.isEmpty(json)) return;

        try {
            // optJSONArray returns null for a missing or non-array field, which keeps that list as
            // it was; a present array replaces it, so "host_list": [] clears the hosts.
            JSONObject rootObject = new JSONObject(json);

            // 解析不同字段
            sSchemeList = parseArray(rootObject.optJSONArray("scheme_list"), sSchemeList);
            sHostList = parseArray(rootObject.optJSONArray("host_list"), sHostList);
            sUrlKeywordList = parseArray(rootObject.optJSONArray("url_keywords"), sUrlKeywordList);
            sQueryKeywordList = parseArray(rootObject.optJSONArray("query_keywords"), sQueryKeywordList);

            HookUtils.debugLog(TAG, "sSchemeList: " + sSchemeList + ",sHostList: " + sHostList + ",sUrlKeywordList: " + sUrlKeywordList + ",sQueryKeywordList: " + sQueryKeywordList);
        } catch (Throwable e) {
            HookUtils.debugLog(TAG, "updateQuickAppConfig failed" + e);
        }
    }

    private static List<String> parseArray(JSONArray jsonArray, List<String> def) {
        if (jsonArray == null) return def;
        // A fresh list is built and returned so readers never see a half-filled one; empty entries
        // are dropped, e.g. ["hap", ""] gives ["hap"].
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            String value = jsonArray.optString(i);
            if (!TextUtils.isEmpty(value)) list.add(value);
        }
        return list;
    }


    // ================== 核心检测方法 ==================
    public static boolean isQuickApp(Context context, Intent intent) {

        HookUtils.debugLog(TAG, "===== 开始检测快应用Intent =====");

        if (intent == null) return false;
        Uri uri = intent.getData();
        String scheme = intent.getScheme();

        HookUtils.debugLog(TAG, "isQuickApp() >>> scheme=" + scheme + "，uri=" + (uri == null ? "null" : uri.toString()));

        // Intents without data are never blocked, whatever their action or component.
        if (uri == null) return false;

        // 1. scheme 开头匹配
        if (!TextUtils.isEmpty(scheme)) {
            // Prefix match: a list entry "hap" blocks scheme "hap" and any scheme that begins with
            // it.
            for (String s : sSchemeList) {
                if (!TextUtils.isEmpty(s) && scheme.startsWith(s)) {
                    HookUtils.debugLog(TAG, "isQuickApp() >>>拦截， 命中 scheme：" + s);
                    return true;
                }
            }
        }

        // 2. host + url keywords 匹配（仅 http / intent）
        if (!TextUtils.isEmpty(scheme) && (scheme.startsWith("http") || scheme.startsWith("intent"))) {
            // "http" as a prefix also covers "https"; host and URL checks are substring matches,
            // so entry "b.c" hits host "a.b.c".
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                for (String h : sHostList) {
                    if (!TextUtils.isEmpty(h) && host.contains(h)) {
                        HookUtils.debugLog(TAG, "isQuickApp() >>>拦截，命中 host：" + host);
                        return true;
                    }
                }
            }

            String url = uri.toString();
            for (String key : sUrlKeywordList) {
                if (!TextUtils.isEmpty(key) && url.contains(key)) {
                    HookUtils.debugLog(TAG, "isQuickApp() >>>拦截， 命中 url keyword：" + key);
                    return true;
                }
            }
        }

        // 3. query 特殊处理 hiapp / higame（仅 scheme 以 hiapp/higame 开头）
        String query = uri.getQuery();
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(scheme)) {
            if (scheme.startsWith("hiapp") || scheme.startsWith("higame")) {
                for (String key : sQueryKeywordList) {
                    if (query.contains(key)) {
                        try {
                            String decode = URLDecoder.decode(query, "UTF-8");
                            if (containsQuickAppScheme(decode)) {
                                HookUtils.debugLog(TAG, "isQuickApp() >>> hiapp/higame query 命中");
                                return true;
                            }
                        } catch (Exception e) {
                            // A decode failure is only logged, and the next keyword is tried.
                            HookUtils.debugLog(TAG, "URI decode failed" + e);
                        }
                    }
                }
            }
        }

        return false;
    }

    private static boolean containsQuickAppScheme(String decode) {
        if (TextUtils.isEmpty(decode)) return false;
        return decode.contains("hap://") || decode.contains("hnquickapp://") || decode.contains("hwfastapp://");
    }

    // ================== execStartActivity 拦截 ==================
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode, Bundle options) {
        // Matching the hidden signature lets framework calls through the replaced Instrumentation
        // dispatch here; isHook is read without synchronization, and while it is false every start
        // is forwarded unchecked.
        if (isHook) {

            HookUtils.debugLog(TAG, "execStartActivity() ======================================> "+intent);
            if (isQuickApp(who, intent)) {
                HookUtils.debugLog(TAG, "Blocked Quick App start: " + intent);

                // Clearing action, data and component mutates the caller's Intent, and returning
                // null without calling the base means no activity is started and no result is
                // reported.
                intent.setAction(null);
                intent.setData(null);
                intent.setComponent(null);
                return null;
            }

            // Only checked while the switch is on; the installer already refuses a proxy without
            // the method.
            if (mExecStartActivityMethod == null) {
                HookUtils.debugLog(TAG, "execStartActivity method not found, cannot proceed.");
                return null;
            }
        }


        try {
            // Unchecked exceptions from the real start, such as a missing activity, reach the
            // caller as their original type.
            return (ActivityResult) mExecStartActivityMethod.invoke(mBase, who, contextThread, token, target, intent, requestCode, options);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw new RuntimeException("Instrumentation call failed", e);
        } catch (Exception e) {
            // Any other reflection failure skips the start and returns null.
            HookUtils.debugLog(TAG, "execStartActivity reflection failed" + e);
            return null;
        }
    }

}
