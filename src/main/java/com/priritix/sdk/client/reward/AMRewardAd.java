/*
 * Wraps an ad response as a reward video ad, sending load results to the constructor's listener
 * and playback events to the one show() sets. Loading starts in the constructor; before show() the
 * interaction listener is null, so exposure, click, reward, completion, close and show-error
 * events are dropped. onReward passes the reward's extra map through unchanged.
 */
package com.priritix.sdk.client.reward;

import android.app.Activity;

import com.priritix.sdk.client.AMError;
import com.priritix.sdk.client.AMVideoAd;
import com.priritix.sdk.internal.core.model.AdResponse;

import java.util.Collections;
import java.util.Map;

/**
 * An AM reward video ad.
 */
public class AMRewardAd extends AMVideoAd {
    private final AMRewardAdListener loadListener;
    private AMRewardInteractionListener listener;

    public AMRewardAd(AdResponse response, AMRewardAdListener loadListener) {
        super(response);
        this.loadListener = loadListener;
        // Called last so loadListener is set before any load result is reported.
        load(response);
    }

    public void show(Activity activity, AMRewardInteractionListener listener) {
        // Assigned before showIn so events raised while showing are delivered.
        this.listener = listener;
        showIn(activity);
    }

    @Override
    protected void onLoaded() { loadListener.onAdLoaded(Collections.singletonList(this)); }

    @Override
    protected void onLoadError(AMError error) { loadListener.onAdLoadFail(error); }

    @Override
    protected void onCached() { loadListener.onAdVideoCached(); }

    @Override
    protected void onShowError(AMError error) { if (listener != null) listener.onAdError(error); }

    @Override
    public void onAdExposure() { if (listener != null) listener.onAdExposed(); }

    @Override
    public void onAdClicked() { if (listener != null) listener.onAdClicked(); }

    @Override
    public void onReward(Map<String, Object> extra) { if (listener != null) listener.onReward(extra); }

    @Override
    public void onVideoCompleted() { if (listener != null) listener.onVideoComplete(); }

    @Override
    public void onAdDismissed() { if (listener != null) listener.onAdClosed(); }
}
