/*
 * Receives a reward ad load's outcome: the ad, a failure, or the video cached.
 */
package com.priritix.sdk.client.reward;

import com.priritix.sdk.client.AMError;

import java.util.List;

public interface AMRewardAdListener {
    void onAdLoadFail(AMError error);
    void onAdLoaded(List<AMRewardAd> ads);
    void onAdVideoCached();
}
