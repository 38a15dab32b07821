/*
 * Receives a native ad load's outcome: an AMError, or the loaded ads.
 */
package com.priritix.sdk.client.feedlist;

import com.priritix.sdk.client.AMError;

import java.util.List;

public interface AMNativeAdListener {
    void onAdLoadFail(AMError error);
    void onAdLoaded(List<AMNativeAd> ads);
}
