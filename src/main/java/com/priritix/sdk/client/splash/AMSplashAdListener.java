/*
 * Receives a splash ad load's outcome: the ads, or an AMError.
 */
package com.priritix.sdk.client.splash;

import com.priritix.sdk.client.AMError;

import java.util.List;

public interface AMSplashAdListener {
    void onAdLoadFail(AMError error);
    void onAdLoaded(List<AMSplashAd> ads);
}
