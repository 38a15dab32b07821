/*
 * Adapts an AMSdk rewarded-video ad to the WMCustomRewardAdapter contract. Both loadAd overloads
 * run loadAdInner, which reads placementId and autoPlayMuted from the server map, requests one ad
 * and keeps the first result in rewardAd. When getBiddingType() returns 1, it reports the ad's
 * eCPM as a BidPrice before callLoadSuccess. rewardAd is the only field that changes, and isReady,
 * showAd and destroyAd all depend on it, so showAd has an effect only after a successful load.
 * showAd forwards each playback event to the matching call method of the base adapter.
 */
package com.priritix.sdk.adapter.tobid;

import android.app.Activity;
import android.content.Context;

import com.priritix.sdk.client.AMAdLoadSlot;
import com.priritix.sdk.client.AMError;
import com.priritix.sdk.client.AMSdk;
import com.priritix.sdk.client.AMVideoConfigs;
import com.priritix.sdk.client.reward.AMRewardAd;
import com.priritix.sdk.client.reward.AMRewardAdListener;
import com.priritix.sdk.client.reward.AMRewardInteractionListener;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMToBidReward extends WMCustomRewardAdapter {

    private static final String TAG = "AMRewardTAG";
    private AMRewardAd rewardAd;

    @Override
    public void destroyAd() {
        // Releases the loaded ad; before any successful load there is nothing to release and this
        // does nothing.
        if (rewardAd != null)
            rewardAd.destroy();
    }

    @Override
    public boolean isReady() {
        return rewardAd != null;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> local, Map<String, Object> server) {
        TDLogUtils.i(TAG, "---load AM reward  enter---");
        loadAdInner(context, local, server);
    }

    /**
     * Overload taking an Activity; it passes it on as the Context and behaves like the Context
     * version apart from the log line.
     */
    public void loadAd(Activity activity, Map<String, Object> local, Map<String, Object> server) {
        TDLogUtils.i(TAG, "---load AM reward #1 enter---");
        loadAdInner(activity, local, server);
    }

    private void loadAdInner(Context context, Map<String, Object> local, final Map<String, Object> server){
        // Default is muted; only the autoPlayMuted check below can turn it off.
        boolean isMutePlay = true;
        try {
            // Called first, so the server map is handed over even when the parsing below throws.
            setAdapterServerExtra(server);
            // placementId must be a String. Any other type, or a null server map, throws and is
            // reported through the catch as -2510.
            String posId = (String) server.get("placementId");
            Object muteValue = server.get("autoPlayMuted");
            if (muteValue == null) {
                // Used only when the key is missing from the top level of the server map.
                muteValue = AMToBidGlobal.getCustomString(server, "autoPlayMuted");
            }
            // muted unless the setting is present and not "0"
            if (muteValue != null && !muteValue.equals("0")) {
                // For example "1" turns muting off, while "0" or no value anywhere leaves
                // isMutePlay true.
                isMutePlay = false;
            }
            TDLogUtils.i(TAG, "---load AM reward  posId ---" + posId + ", isMutePlay " + isMutePlay);

            AMVideoConfigs videoConfigs = new AMVideoConfigs.Builder().setAutoPlayMuted(isMutePlay).build();

            // Only one ad is requested and no SS bid token is set; list.get(0) below is the only
            // result kept.
            AMSdk.makeAdLoader(new AMAdLoadSlot.Builder()
                    .setSlotId(posId)
                    .setVideoConfig(videoConfigs)
                    .setAdCount(1)
                    .setSSBidToken(null)
                    .build()).loadRewardAd(context, new AMRewardAdListener() {
                @Override
                public void onAdLoadFail(AMError error) {
                    TDLogUtils.i(TAG, "---load AM reward  failed ---" + error.toString());
                    callLoadFail(AMToBidGlobal.makeAdapterError(error));
                }

                @Override
                public void onAdLoaded(List<AMRewardAd> list) {
                    if(list == null || list.isEmpty()){
                        callLoadFail(new WMAdapterError(-2510, "list is null or size be 0! " + posId));
                        return;
                    }
                    // Any extra ads in the list are dropped; isReady becomes true from here.
                    rewardAd = list.get(0);
                    // The bid price is the ad's integer eCPM as a string, e.g. 150 becomes "150",
                    // and it is sent before callLoadSuccess.
                    if (getBiddingType() == 1) {
                        int price = rewardAd.getEcpm();
                        callLoadBiddingSuccess(new BidPrice(String.valueOf(price)));
                    }
                    TDLogUtils.i(TAG, "---load AM reward  success ---");
                    callLoadSuccess();
                }

                // Caching is not reported upward; load success was already signalled in
                // onAdLoaded.
                @Override
                public void onAdVideoCached() {

                }
            });
        } catch (Throwable e) {
            TDLogUtils.i(TAG, "---load AM invoke err  ---" + e.getMessage());
            callLoadFail(new WMAdapterError(-2510, "广告请求失败!"));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> hashMap, Map<String, Object> map) {
        // Without a loaded ad the call returns without showing anything or reporting an error;
        // hashMap and map are not used.
        if (rewardAd != null) {
            TDLogUtils.i(TAG, "---show AM reward---");
            rewardAd.show(activity, new AMRewardInteractionListener() {
                @Override
                public void onAdClicked() {
                    TDLogUtils.i(TAG, "---show AM reward onAdClicked---");
                    callVideoAdClick();
                }

                @Override
                public void onAdClosed() {
                    TDLogUtils.i(TAG, "---show AM reward onAdClosed---");
                    callVideoAdClosed();
                }

                @Override
                public void onAdError(AMError error) {
                    TDLogUtils.i(TAG, "---show AM reward show err onAdError ---" + error.toString());
                    callVideoAdPlayError(AMToBidGlobal.makeAdapterError(error));
                }

                @Override
                public void onAdExposed() {
                    TDLogUtils.i(TAG, "---show AM reward onAdExposed---");
                    callVideoAdShow();
                }

                @Override
                public void onReward(Map map) {
                    TDLogUtils.i(TAG, "---show AM reward onReward---");
                    // The reward is always reported as verified, with the map from the AM ad
                    // passed through unchanged.
                    callVideoAdRewardWithData(true, map);
                }

                @Override
                public void onVideoComplete() {
                    callVideoAdPlayComplete();
                }
            });
        }

    }

    @Override
    public void notifyBiddingResult(boolean win, String price, Map<String, Object> callBack) {
        // Adds nothing to the base behaviour; win, price and callBack are only passed to super.
        super.notifyBiddingResult(win, price, callBack);
    }
}
