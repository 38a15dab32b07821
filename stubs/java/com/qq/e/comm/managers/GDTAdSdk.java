/* Stand-in for the GDT ad SDK's entry point (an ad service): it keeps the app id and starts. */
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

public class GDTAdSdk {
    private static String appId;

    public static void initWithoutStart(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }

    public static void start(OnStartListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onStartFailed(new IllegalStateException("initWithoutStart first"));
        } else {
            listener.onStartSuccess();
        }
    }

    public interface OnStartListener {
        void onStartSuccess();
        void onStartFailed(Exception e);
    }
}
