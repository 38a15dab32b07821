package com.priritix.sdk.client;

import android.app.Activity;

import com.priritix.sdk.internal.core.LoadedAd;
import com.priritix.sdk.internal.core.callback.RewardAdListener;
import com.priritix.sdk.internal.core.model.AdError;
import com.priritix.sdk.internal.core.model.AdResponse;
import com.priritix.sdk.reward.RewardAdHandler;

import java.util.Map;

/**
 * A video ad (reward or interstitial) played by RewardAdHandler. Until it has loaded, an error is
 * a load failure; after that, the events go to the show listener of the subclass.
 */
public abstract class AMVideoAd implements AMAdInterface, RewardAdListener {
    private final RewardAdHandler handler = new RewardAdHandler();
    private final int ecpm;
    private boolean loaded;
    private boolean destroyed;

    protected AMVideoAd(AdResponse response) {
        this.ecpm = response.ads.isEmpty() || response.ads.get(0) == null ? 0 : response.ads.get(0).ecpm;
    }

    /** Starts the load; call once the subclass is ready for the callbacks. */
    protected void load(AdResponse response) {
        handler.loadAd(response, this);
    }

    @Override
    public int getEcpm() {
        return ecpm;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    protected void showIn(Activity activity) {
        if (destroyed || !handler.show(activity, null)) {
            onShowError(new AMError(50003, "广告展示失败!"));
        }
    }

    protected abstract void onLoaded();
    protected abstract void onLoadError(AMError error);
    protected abstract void onCached();
    protected abstract void onShowError(AMError error);

    @Override
    public void onAdLoaded(LoadedAd ad) {
        loaded = true;
        onLoaded();
    }

    @Override
    public void onVideoCached() {
        onCached();
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onError(AdError error) {
        AMError amError = new AMError(error.code, error.msg);
        if (loaded) onShowError(amError);
        else onLoadError(amError);
    }

    @Override
    public void onReward(Map<String, Object> extra) {
    }
}
