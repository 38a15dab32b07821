/*
 * Receives a reward ad's playback events, including the reward with its extra data map.
 */
package com.priritix.sdk.client.reward;

import com.priritix.sdk.client.AMError;

import java.util.Map;

public interface AMRewardInteractionListener {
    void onAdExposed();
    void onAdClicked();
    void onReward(Map map);
    void onVideoComplete();
    void onAdClosed();
    void onAdError(AMError error);
}
