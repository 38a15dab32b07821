/*
 * Receives an interstitial ad's playback events: errors, exposure, clicks, leaving the app, video
 * completion and closing.
 */
package com.priritix.sdk.client.interstitial;

import com.priritix.sdk.client.AMError;

public interface AMInterstitialAdInteractionListener {
    void onAdError(AMError error);
    void onAdClicked();
    void onAdExposed();
    void onADLeftApplication();
    void onAdVideoCompleted();
    void onAdClosed();
}
