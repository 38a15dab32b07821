/* Stand-in for the WindMill host's ad config: it carries the app's custom privacy controller. */
package com.velrilio.sdk;

public class WMAdConfig {
    private final WMCustomController customController;

    public WMAdConfig(WMCustomController customController) {
        this.customController = customController;
    }

    public WMCustomController getCustomController() {
        return customController;
    }
}
