/*
 * Describes one ad request as public final fields copied from a Builder; AMAdLoader reads them to
 * build the request URL, set its timeouts and construct the ads.
 */
package com.priritix.sdk.client;

import android.view.ViewGroup;

/**
 * One ad request: the slot, how many ads, where they show and how long the request may take.
 */
public class AMAdLoadSlot {
    public final String slotId;
    public final ViewGroup adContainer;
    public final AMVideoConfigs videoConfig;
    public final int adCount;
    public final String bidToken;
    public final int fetchTimeOut;

    private AMAdLoadSlot(Builder b) {
        slotId = b.slotId;
        adContainer = b.adContainer;
        // A slot built without a video config gets the Builder's default config, so readers such
        // as AMAdLoader can use videoConfig.autoPlayMuted without a null check.
        videoConfig = b.videoConfig == null ? new AMVideoConfigs.Builder().build() : b.videoConfig;
        adCount = b.adCount;
        bidToken = b.bidToken;
        fetchTimeOut = b.fetchTimeOut;
    }

    public static class Builder {
        private String slotId;
        private ViewGroup adContainer;
        private AMVideoConfigs videoConfig;
        /**
         * Defaults are one ad per request and a 5000 ms fetch timeout, which AMAdLoader uses for
         * both the connect and the read timeout.
         */
        private int adCount = 1;
        private String bidToken;
        private int fetchTimeOut = 5000;

        public Builder setSlotId(String slotId) { this.slotId = slotId; return this; }
        public Builder setAdContainer(ViewGroup container) { this.adContainer = container; return this; }
        public Builder setVideoConfig(AMVideoConfigs config) { this.videoConfig = config; return this; }
        public Builder setAdCount(int count) { this.adCount = count; return this; }
        public Builder setSSBidToken(String token) { this.bidToken = token; return this; }
        /** Milliseconds. */
        public Builder setFetchTimeOut(int millis) { this.fetchTimeOut = millis; return this; }

        public AMAdLoadSlot build() {
            return new AMAdLoadSlot(this);
        }
    }
}
