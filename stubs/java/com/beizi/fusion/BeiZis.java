/* Stand-in for the Beizi ad SDK's entry point (an ad service): it keeps the app id it is given. */
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {
    private static String appId;

    public static void init(Context context, String appId) {
        BeiZis.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getSdkVersion() {
        return "4.90.4.10";
    }
}
