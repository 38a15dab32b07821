package com.priritix.sdk.client;

import android.content.Context;
import android.text.TextUtils;

import com.priritix.sdk.core.ad.util.MainHandler;
import com.priritix.sdk.core.net.api.ad.data.config.SdkConfig;

/**
 * The AM ad SDK's entry: start it once, then make a loader per ad request.
 */
public class AMSdk {
    public static final String SDK_VERSION = "2.5.10";
    private static volatile AMAdConfig config;

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static AMAdConfig getConfig() {
        return config;
    }

    public static boolean isInitialized() {
        return config != null;
    }

    /** Reads the ad API's address; the listener hears the outcome on the main thread. */
    public static void init(Context context, AMAdConfig adConfig, final InitListener listener) {
        SdkConfig.load(context.getApplicationContext());
        final boolean ok = !TextUtils.isEmpty(SdkConfig.getApiUrl());
        config = ok ? adConfig : null;
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (ok) listener.onSuccess();
                else listener.onFailed(new AMError(AMAdLoader.ERROR_INIT, "ad API address missing"));
            }
        });
    }

    public static AMAdLoader makeAdLoader(AMAdLoadSlot slot) {
        return new AMAdLoader(slot);
    }

    public interface InitListener {
        void onSuccess();

        void onFailed(AMError error);
    }
}
