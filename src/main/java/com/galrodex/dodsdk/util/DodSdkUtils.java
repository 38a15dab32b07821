package com.galrodex.dodsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device services the SDK reads: the network state before each request.
 */
public class DodSdkUtils {
    private static ConnectivityManager connectivityManager;

    public static void getSystemService() {
        Context context = DodCache.getInstance().getApplicationContext();
        if (context != null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    public static boolean isNetworkConnected() {
        if (connectivityManager == null) return true;
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info == null || info.isConnected();
    }
}
