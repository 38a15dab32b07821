/*
 * Defines the contract for feed ad loaders: subclasses load ads for a placement, expose the loaded
 * WMNativeAdData list and whether they are ready, and handle resume and destroy.
 */
package com.priritix.sdk.adapter.tobid;

import android.app.Activity;
import android.content.Context;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

public abstract class AMToBidBaseFeedAdHandler {
    public abstract void destroyAd();
    public abstract Map<String, Object> getMediaExtraOption();
    public abstract List<WMNativeAdData> getAdDataList();
    public abstract boolean isReady();
    public abstract void onResume(Activity activity);
    public abstract void loadInner(Context context, String posId, boolean isMutePlay,
                                       Map<String, Object> local, Map<String, Object> server);

    /**
     * Load results come back either as the converted ads with one eCPM, or as a WindMill adapter
     * error.
     */
    public interface FeedAdCallback {
        void onNativeAdLoadSuccess(List<WMNativeAdData> ads, int ecpm);
        void onNativeAdFailToLoad(WMAdapterError error);
    }
}
