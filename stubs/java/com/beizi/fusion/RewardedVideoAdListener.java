/* Stand-in for the Beizi ad SDK's reward video listener. */
package com.beizi.fusion;

public interface RewardedVideoAdListener {
    void onRewarded();
    void onRewardedVideoAdFailedToLoad(int errorCode);
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdShown();
    void onRewardedVideoAdClosed();
    void onRewardedVideoClick();
    void onRewardedVideoComplete();
    void onRewardedVideoPlayError();
    void onRewardedVideoCacheSuccess();
}
