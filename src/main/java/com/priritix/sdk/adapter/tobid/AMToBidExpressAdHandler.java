/*
 * Requests express ads for one placement, wraps each result in an AMToBidExpressAd and reports the
 * outcome to a FeedAdCallback. loadInner builds a load slot that asks for one ad and sets muted
 * autoplay from isMute, then starts the load through AMSdk. On success it appends the wrappers to
 * adDataList and passes that list with one ecpm to the callback; on failure or exception it passes
 * a WMAdapterError instead. getAdDataList and isReady read the same list, so both reflect only
 * loads that succeeded.
 */
package com.priritix.sdk.adapter.tobid;

import android.app.Activity;
import android.content.Context;

import com.priritix.sdk.client.AMAdLoadSlot;
import com.priritix.sdk.client.AMError;
import com.priritix.sdk.client.AMSdk;
import com.priritix.sdk.client.AMVideoConfigs;
import com.priritix.sdk.client.feedlist.AMExpressAd;
import com.priritix.sdk.client.feedlist.AMExpressAdListener;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AMToBidExpressAdHandler extends AMToBidBaseFeedAdHandler {

    private static final String TAG = "AMToBidEXTAG";

    /**
     * Each successful load appends to this list; the list that getAdDataList returns and the one
     * passed to the callback are this same instance.
     */
    private List<WMNativeAdData> adDataList = new ArrayList<>();

    private WMCustomNativeAdapter customNativeAdapter;
    private AMToBidBaseFeedAdHandler.FeedAdCallback callback;

    public AMToBidExpressAdHandler(WMCustomNativeAdapter customNativeAdapter, AMToBidBaseFeedAdHandler.FeedAdCallback callback) {
        this.customNativeAdapter = customNativeAdapter;
        this.callback = callback;
    }

    @Override
    public void loadInner(Context context, String posId, boolean isMute, Map<String, Object> local, Map<String, Object> serverExtra) {
        try {
            TDLogUtils.i(TAG, "---loadAd AM express  pos ---" + posId + ", isMute " + isMute);
            AMVideoConfigs.Builder videoConfigBuilder = new AMVideoConfigs.Builder();
            // isMute controls whether video creatives autoplay muted.
            videoConfigBuilder.setAutoPlayMuted(isMute);

            // The slot asks for one ad, but the success loop below handles however many ads come
            // back.
            AMAdLoadSlot slot = new AMAdLoadSlot.Builder()
                    .setSlotId(posId)
                    .setAdCount(1)
                    .setVideoConfig(videoConfigBuilder.build())
                    .build();

            AMSdk.makeAdLoader(slot).loadExpressAd(context, new AMExpressAdListener() {

                @Override
                public void onAdLoaded(List<AMExpressAd> ads) {
                    // A null or empty result counts as a load failure with code -2510, and the
                    // message includes posId.
                    if (ads == null || ads.isEmpty()) {
                        TDLogUtils.i(TAG, "---loadAd AM express onAdLoaded empty");
                        if (callback != null) {
                            callback.onNativeAdFailToLoad(new WMAdapterError(-2510, "list is null or size be 0! " + posId));
                        }
                        return;
                    }
                    // The reported ecpm is the first non-zero value in list order; for ads with
                    // ecpm 0, 150 and 200 the callback receives 150, and all zeros give 0.
                    int ecpm = 0;
                    for (int i = 0; i < ads.size(); i++) {
                        AMExpressAd amExpressAd = ads.get(i);
                        // Each wrapper is given customNativeAdapter, so its exposure, click and
                        // error events reach the same adapter that started the load.
                        AMToBidExpressAd wmExpressAd = new AMToBidExpressAd(customNativeAdapter, amExpressAd);
                        adDataList.add(wmExpressAd);
                        if (ecpm == 0) {
                            ecpm = amExpressAd.getEcpm();
                        }
                    }
                    TDLogUtils.i(TAG, "---loadAd AM express onAdLoaded success ---");
                    if (callback != null) {
                        callback.onNativeAdLoadSuccess(adDataList, ecpm);
                    }
                }

                @Override
                public void onAdLoadFail(AMError error) {
                    // Calls error.toString() before the callback, so this path expects a non-null
                    // AMError.
                    TDLogUtils.i(TAG, "---loadAd AM express  failed ---" + error.toString());
                    if (callback != null) {
                        callback.onNativeAdFailToLoad(AMToBidGlobal.makeAdapterError(error));
                    }

                }
            });
        } catch (Throwable e) {
            // Any Throwable raised while building the slot or starting the load becomes a failure
            // with code -2510 and a fixed message.
            TDLogUtils.i(TAG, "---loadAd AM express invoke  err--- " + e.getMessage());
            if (callback != null) {
                callback.onNativeAdFailToLoad(new WMAdapterError(-2510, "广告请求失败!"));
            }
        }
    }


    @Override
    public List<WMNativeAdData> getAdDataList() {
        return adDataList;
    }

    @Override
    public boolean isReady() {
        // Returns true once at least one wrapper has been added by a successful load.
        return !adDataList.isEmpty();
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        return null;
    }

    @Override
    public void destroyAd() {

    }

    @Override
    public void onResume(Activity activity) {

    }

}
