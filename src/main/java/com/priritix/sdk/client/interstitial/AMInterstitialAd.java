/*
 * Wraps an ad response as an interstitial video ad and routes its events to two listeners. The
 * constructor starts loading at once, and load results (loaded, failed, video cached) go to the
 * load listener given there. Playback events go to the interaction listener that show() installs;
 * until show() is called that listener is null and those events are dropped.
 */
package com.priritix.sdk.client.interstitial;

import android.app.Activity;

import com.priritix.sdk.client.AMError;
import com.priritix.sdk.client.AMVideoAd;
import com.priritix.sdk.internal.core.model.AdResponse;

import java.util.Collections;

/**
 * An AM interstitial ad: a full-screen video, played like the reward video but without a reward.
 */
public class AMInterstitialAd extends AMVideoAd {
    private final AMInterstitialAdListener loadListener;
    private AMInterstitialAdInteractionListener listener;

    public AMInterstitialAd(AdResponse response, AMInterstitialAdListener loadListener) {
        super(response);
        this.loadListener = loadListener;
        // load runs after loadListener is assigned, so a result reported during load already has a
        // listener.
        load(response);
    }

    public void show(Activity activity, AMInterstitialAdInteractionListener listener) {
        // Set before showIn so events raised while showing reach this listener.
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
    public void onAdClicked() {
        if (listener == null) return;
        // A click is reported as two callbacks, first onAdClicked, then onADLeftApplication.
        listener.onAdClicked();
        listener.onADLeftApplication();
    }

    @Override
    public void onVideoCompleted() { if (listener != null) listener.onAdVideoCompleted(); }

    @Override
    public void onAdDismissed() { if (listener != null) listener.onAdClosed(); }
}
