/*
 * Carries one setting, whether ad video starts muted; the Builder defaults it to true, so video
 * plays muted unless the app sets false.
 */
package com.priritix.sdk.client;

/**
 * How an ad's video plays.
 */
public class AMVideoConfigs {
    public final boolean autoPlayMuted;

    private AMVideoConfigs(boolean autoPlayMuted) {
        this.autoPlayMuted = autoPlayMuted;
    }

    public static class Builder {
        private boolean autoPlayMuted = true;

        public Builder setAutoPlayMuted(boolean muted) {
            this.autoPlayMuted = muted;
            return this;
        }

        public AMVideoConfigs build() {
            return new AMVideoConfigs(autoPlayMuted);
        }
    }
}
