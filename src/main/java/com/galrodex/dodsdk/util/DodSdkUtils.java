package com.galrodex.dodsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Device services the SDK keeps at init: the connectivity service.
 */
public class DodSdkUtils {
    private static ConnectivityManager connectivityManager;

    public static void getSystemService() {
        Context context = DodCache.getInstance().getApplicationContext();
        if (context != null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }
}
