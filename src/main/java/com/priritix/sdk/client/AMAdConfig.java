/*
 * Holds the app's AMCustomController for the SDK; a config can only be made through its Builder,
 * which passes the controller to the private constructor.
 */
package com.priritix.sdk.client;

/**
 * The AM SDK's start settings.
 */
public class AMAdConfig {
    private final AMCustomController customController;

    private AMAdConfig(Builder builder) {
        this.customController = builder.customController;
    }

    public AMCustomController getCustomController() {
        return customController;
    }

    public static class Builder {
        /**
         * Stays null unless setCustomController is called, and build passes that null on
         * unchanged.
         */
        private AMCustomController customController;

        public Builder setCustomController(AMCustomController controller) {
            this.customController = controller;
            return this;
        }

        public AMAdConfig build() {
            return new AMAdConfig(this);
        }
    }
}
