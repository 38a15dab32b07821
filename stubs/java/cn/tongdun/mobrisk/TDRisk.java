/*
 * Stand-in for the TongDun risk SDK (a device-risk service, not rebuilt): init keeps the options,
 * and the blackbox is a fresh id once init has run; before that the error listener hears why.
 */
package cn.tongdun.mobrisk;

import android.app.Application;

import java.util.UUID;

public class TDRisk {
    public static final String COUNTRY_CN = "cn";
    private static TDErrorCodeCallback errorCallback;
    private static Builder options;

    public static void setOnErrorCodeListener(TDErrorCodeCallback callback) {
        errorCallback = callback;
    }

    public static void initWithOptions(Application application, Builder builder) {
        options = builder;
    }

    public static void getBlackBox(TDRiskCallback callback) {
        if (options == null) {
            if (errorCallback != null) errorCallback.onResult(-1, "not initialized");
            return;
        }
        callback.onEvent("td-" + UUID.randomUUID());
    }

    public static class Builder {
        int httpTimeOut;
        String partnerCode, appKey, country;
        boolean installPackageList = true;

        public Builder httpTimeOut(int millis) { httpTimeOut = millis; return this; }
        public Builder partnerCode(String code) { partnerCode = code; return this; }
        public Builder appKey(String key) { appKey = key; return this; }
        public Builder disableInstallPackageList() { installPackageList = false; return this; }
        public Builder country(String country) { this.country = country; return this; }
    }
}
