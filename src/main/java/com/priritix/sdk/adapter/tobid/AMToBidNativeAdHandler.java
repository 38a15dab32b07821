/*
 * Loads native ads for one placement through AMSdk and hands them to a FeedAdCallback as
 * WMNativeAdData. loadInner builds a video config with the requested mute setting and asks for one
 * ad. In the listener, each returned AMNativeAd is wrapped in AMToBidNativeAd, appended to the
 * shared adDataList, and reported with a price. Every failure path goes to onNativeAdFailToLoad.
 * isReady, getAdDataList and onResume all read that same list, so they see ads only after a
 * successful load.
 */
package com.priritix.sdk.adapter.tobid;

import android.app.Activity;
import android.content.Context;

import com.priritix.sdk.client.AMAdLoadSlot;
import com.priritix.sdk.client.AMError;
import com.priritix.sdk.client.AMSdk;
import com.priritix.sdk.client.AMVideoConfigs;
import com.priritix.sdk.client.feedlist.AMNativeAd;
import com.priritix.sdk.client.feedlist.AMNativeAdListener;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AMToBidNativeAdHandler extends AMToBidBaseFeedAdHandler {

    private static final String TAG = "AMToBidNHTAG";
    /**
     * May be null; every use below checks it, so a handler built without a callback loads
     * silently.
     */
    private FeedAdCallback callback;

    public AMToBidNativeAdHandler(WMCustomNativeAdapter adapter, FeedAdCallback callback){
        this.customNativeAdapter = adapter;
        this.callback = callback;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        return null;
    }

    @Override
    public boolean isReady() {
        // True once any loaded ad has been added to adDataList; a failed load adds nothing.
        return !adDataList.isEmpty();
    }

    @Override
    public void loadInner(Context context, String pos, boolean isMute, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            TDLogUtils.i(TAG, "---loadAd AM native  pos ---" + pos + ", isMute " + isMute);
            AMVideoConfigs cfgs = new AMVideoConfigs.Builder().setAutoPlayMuted(isMute).build();
            AMSdk.makeAdLoader(new AMAdLoadSlot.Builder().setSlotId(pos).setAdCount(1).setVideoConfig(cfgs).build()).loadNativeAd( context,new AMNativeAdListener() {
                @Override
                public void onAdLoadFail(AMError error) {
                    TDLogUtils.i(TAG, "---loadAd AM native  failed ---" + error.toString());
                    if(callback != null){
                        callback.onNativeAdFailToLoad(AMToBidGlobal.makeAdapterError(error));
                    }
                }

                @Override
                public void onAdLoaded(List<AMNativeAd> list) {
                    if (list == null || list.isEmpty()) {
                        TDLogUtils.i(TAG, "---loadAd AM native onAdLoaded empty");
                        if(callback != null){
                            // An empty result is reported as a load failure with code -2510 and
                            // the placement id, not as a success with no ads.
                            callback.onNativeAdFailToLoad(new WMAdapterError(-2510, "list is null or size be 0! " + pos));
                        }
                        return;
                    }
                    // the reported price is the first non-zero eCPM in the list
                    int ecpmValue = 0;
                    for (int i = 0; i < list.size(); i++) {
                        AMNativeAd nativeAd = list.get(i);

                        adDataList.add(new AMToBidNativeAd(customNativeAdapter, nativeAd));

                        // With eCPMs 0, 150 and 90 the value is 0 after the first ad and 150 after
                        // the second, and the third is ignored; if every ad reports 0 the callback
                        // receives 0.
                        if (ecpmValue == 0) {
                            ecpmValue = nativeAd.getEcpm();
                        }
                    }
                    TDLogUtils.i(TAG, "---loadAd AM native onAdLoaded success ---");
                    if(callback != null){
                        // The callback receives the live adDataList itself, the same object
                        // getAdDataList returns.
                        callback.onNativeAdLoadSuccess(adDataList, ecpmValue);
                    }
                }
            });
        } catch (Throwable t) {
            // Anything thrown while building the slot or starting the load lands here and is
            // reported as code -2510; the throwable's message reaches only the log.
            TDLogUtils.i(TAG, "---loadAd AM native invoke  err--- " + t.getMessage());
            if(callback != null){
                callback.onNativeAdFailToLoad(new WMAdapterError(-2510, "广告请求失败!"));
            }
        }

    }

    private List<WMNativeAdData> adDataList = new ArrayList<>();
    private WMCustomNativeAdapter customNativeAdapter;

    @Override
    public List<WMNativeAdData> getAdDataList() {
        // Returns the field itself, not a copy, so callers share it with the handler.
        return adDataList;
    }

    @Override
    public void destroyAd() {
    }

    @Override
    public void onResume(Activity activity) {
        if (adDataList != null) {
            // Entries that are not AMToBidNativeAd, or whose ad or weak reference is missing, are
            // skipped. activity must be non-null because equals is called on it, and a cleared
            // reference yields null, which never equals it.
            for (WMNativeAdData data : adDataList) {
                if (data instanceof AMToBidNativeAd) {
                    AMToBidNativeAd adData = (AMToBidNativeAd) data;
                    if (adData.amNativeAd != null) {
                        // only resume ads shown in the resumed activity
                        if (adData.activityWeakReference != null
                                && activity.equals(adData.activityWeakReference.get())) {
                            adData.amNativeAd.resume();
                        }

                    }
                }
            }
        }

    }
}
