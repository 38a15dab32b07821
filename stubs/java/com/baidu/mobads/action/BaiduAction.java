/* Stand-in for Baidu's user-action tracking SDK (an ad service): it records every call. */
package com.baidu.mobads.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Every method here only appends its name and arguments to calls; Baidu's SDK instead sets itself
 * up and reports the app's actions to Baidu.
 */
public class BaiduAction {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void setPrintLog(boolean on) { calls.add("setPrintLog:" + on); }
    public static void init(Context context, long setId, String secretKey) { calls.add("init:" + setId + ":" + secretKey); }
    public static void enableClip(boolean on) { calls.add("enableClip:" + on); }
    public static void setActivateInterval(Context context, int days) { calls.add("setActivateInterval:" + days); }
    public static void setPrivacyStatus(int status) { calls.add("setPrivacyStatus:" + status); }
    public static void logAction(String action) { calls.add("logAction:" + action); }
    public static void logAction(String action, JSONObject data) { calls.add("logAction:" + action + ":" + data); }

    public static void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
        calls.add("onRequestPermissionsResult:" + code + ":" + Arrays.toString(permissions) + ":" + Arrays.toString(results));
    }
}
