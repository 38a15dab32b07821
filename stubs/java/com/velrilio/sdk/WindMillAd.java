/*
 * Stand-in for the ToBid (WindMill) mediation SDK's entry point: the host that loads the custom
 * adapters. It only holds the ad config the host app sets.
 */
package com.velrilio.sdk;

public class WindMillAd {
    private static final WindMillAd INSTANCE = new WindMillAd();
    private WMAdConfig adConfig;

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    public WMAdConfig getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(WMAdConfig adConfig) {
        this.adConfig = adConfig;
    }
}
