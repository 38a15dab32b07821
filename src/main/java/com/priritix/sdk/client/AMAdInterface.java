package com.priritix.sdk.client;

/**
 * What every AM ad has: its eCPM and a release.
 */
public interface AMAdInterface {
    int getEcpm();

    void destroy();
}
