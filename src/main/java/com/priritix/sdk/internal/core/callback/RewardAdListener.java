package com.priritix.sdk.internal.core.callback;

import com.priritix.sdk.internal.core.LoadedAd;
import com.priritix.sdk.internal.core.model.AdError;

import java.util.Map;

/**
 * What a reward (or interstitial) video ad tells its user.
 */
public interface RewardAdListener {
    void onAdLoaded(LoadedAd ad);
    void onVideoCached();
    void onAdShow();
    void onAdExposure();
    void onAdClicked();
    void onReward(Map<String, Object> extra);
    void onVideoCompleted();
    void onAdDismissed();
    void onError(AdError error);
}
