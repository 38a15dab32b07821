/*
 * Receives an interstitial load's outcome: the ad, a failure, or the video cached.
 */
package com.priritix.sdk.client.interstitial;

import com.priritix.sdk.client.AMError;

import java.util.List;

public interface AMInterstitialAdListener {
    void onAdLoaded(List<AMInterstitialAd> ads);
    void onAdLoadFail(AMError error);
    void onAdVideoCached();
}
