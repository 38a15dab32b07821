/*
 * Reads the ad API URL from the app's manifest meta-data when load is called and keeps it in a
 * static field.
 */
package com.priritix.sdk.core.net.api.ad.data.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The ad API's address (…/api/getSdkAds), from the app's meta-data "com.priritix.sdk.API_URL".
 */
public class SdkConfig {
    private static String apiUrl;

    public static void load(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Missing meta-data or a missing key leaves the URL null.
            apiUrl = meta == null ? null : meta.getString("com.priritix.sdk.API_URL");
        } catch (PackageManager.NameNotFoundException e) {
            apiUrl = null;
        }
    }

    /**
     * Null before load runs, or if the package or key was not found.
     */
    public static String getApiUrl() {
        return apiUrl;
    }
}
