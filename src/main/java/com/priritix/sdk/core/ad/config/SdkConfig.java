package com.priritix.sdk.core.ad.config;

import com.priritix.sdk.core.ad.model.AdLogo;

/**
 * The render settings of the AM SDK: the ad mark the app sets (none by default). The ad API's
 * address is in core.net.api.ad.data.config.SdkConfig.
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    private volatile AdLogo adLogo;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public AdLogo getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(AdLogo adLogo) {
        this.adLogo = adLogo;
    }
}
