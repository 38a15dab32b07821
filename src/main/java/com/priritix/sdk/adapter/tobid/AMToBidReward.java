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

/**
 * Reward adapter for the mediation SDK. It keeps at most the most recently loaded AM reward ad.
 */
public class AMToBidReward extends WMCustomRewardAdapter {

    private static final String TAG = "AMRewardTAG";
    private AMRewardAd rewardAd;

    @Override
    public void destroyAd() {
        if (rewardAd != null)
            rewardAd.destroy();
    }

    @Override
    public boolean isReady() {
        // Ready once any load delivers an ad. destroyAd does not reset rewardAd.
        return rewardAd != null;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> map, Map<String, Object> map1) {
        TDLogUtils.i(TAG, "---load AM reward  enter---");
        loadAdInner(context, map, map1);
    }

    /**
     * Activity overload that takes the same path as the Context version.
     */
    public void loadAd(Activity activity, Map<String, Object> map, Map<String, Object> map1) {
        TDLogUtils.i(TAG, "---load AM reward #1 enter---");
        loadAdInner(activity, map, map1);
    }

    private void loadAdInner(Context context, Map<String, Object> map, final Map<String, Object> map1){
        // Auto-play is muted by default.
        boolean flag = true;
        try {
            setAdapterServerExtra(map1);
            // placementId must be a String. Any other type, or a null map1, throws and is reported
            // through the catch as -2510.
            String s = (String) map1.get("placementId");
            Object obj = map1.get("autoPlayMuted");
            if (obj == null) {
                // Used only when the key is missing from the top level of map1.
                obj = AMToBidGlobal.getCustomString(map1, "autoPlayMuted");
            }
            // muted unless the setting is present and not "0"
            if (obj != null && !obj.equals("0")) {
                flag = false;
            }
            TDLogUtils.i(TAG, "---load AM reward  posId ---" + s + ", isMutePlay " + flag);

            AMVideoConfigs videoConfigs = new AMVideoConfigs.Builder().setAutoPlayMuted(flag).build();

            AMSdk.makeAdLoader(new AMAdLoadSlot.Builder()
                    .setSlotId(s)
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
                        callLoadFail(new WMAdapterError(-2510, "list is null or size be 0! " + s));
                        return;
                    }
                    rewardAd = list.get(0);
                    // In bidding type 1 the price is sent before callLoadSuccess, as the eCPM in
                    // decimal text, for example 150 becomes "150".
                    if (getBiddingType() == 1) {
                        int price = rewardAd.getEcpm();
                        callLoadBiddingSuccess(new BidPrice(String.valueOf(price)));
                    }
                    TDLogUtils.i(TAG, "---load AM reward  success ---");
                    callLoadSuccess();
                }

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
        // With no loaded ad, show does nothing and raises no error callback.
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
                    // The reward is always reported as valid, along with whatever map the SDK
                    // passes.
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
        super.notifyBiddingResult(win, price, callBack);
    }
}
