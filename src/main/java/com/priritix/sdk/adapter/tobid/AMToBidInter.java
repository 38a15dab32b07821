/*
 * Adapts an AM interstitial ad to the framework's custom interstitial adapter. Both loadAd
 * overloads lead into loadAdInner, which reads the placement and mute settings from the server map
 * and requests one ad. It reports the outcome through callLoadSuccess or callLoadFail, and also
 * reports a bid price when bidding type is 1. The loaded ad is kept in interstitialAd, which
 * isReady, showAd and destroyAd all read, so showing or destroying has an effect only after a
 * successful load. Show-time callbacks from the ad are forwarded as the framework's video-ad
 * events.
 */
package com.priritix.sdk.adapter.tobid;

import android.app.Activity;
import android.content.Context;

import com.priritix.sdk.client.AMAdLoadSlot;
import com.priritix.sdk.client.AMError;
import com.priritix.sdk.client.AMSdk;
import com.priritix.sdk.client.AMVideoConfigs;
import com.priritix.sdk.client.interstitial.AMInterstitialAd;
import com.priritix.sdk.client.interstitial.AMInterstitialAdInteractionListener;
import com.priritix.sdk.client.interstitial.AMInterstitialAdListener;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMToBidInter extends WMCustomInterstitialAdapter {
    private final static String TAG = "AMToBidInterTAG";
    /**
     * Assigned only in onAdLoaded, from the first element of the returned list.
     */
    private AMInterstitialAd interstitialAd;

    @Override
    public void loadAd(Context context, Map<String, Object> local, Map<String, Object> server) {
        TDLogUtils.i(TAG, "---load AM inter  enter---");
        loadAdInner(context, local, server);
    }

    /**
     * Activity overload; an Activity is a Context, so it reaches loadAdInner unchanged.
     */
    public void loadAd(Activity activity, Map<String, Object> local, Map<String, Object> server) {
        TDLogUtils.i(TAG, "---load AM inter #1 enter---");
        loadAdInner(activity, local, server);
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String winEcpm, Map<String, Object> map) {
        super.notifyBiddingResult(isWin, winEcpm, map);
    }

    private void loadAdInner(Context context, Map<String, Object> localObj, Map<String, Object> serverObj) {
        try {
            // Stores the server map on the base adapter before any field is read from it. A null
            // map throws here, and the catch below turns that into a load failure.
            setAdapterServerExtra(serverObj);
            // A missing key gives a null slot id. A non-String value throws ClassCastException,
            // which is reported through the catch block.
            String slot = (String) serverObj.get("placementId");
            // a missing or "0" autoPlayMuted value means muted playback
            String muteValue = AMToBidGlobal.getCustomString(serverObj, "autoPlayMuted");
            // For example, "1" gives false (sound on), while null or "0" gives true.
            boolean isMutePlay = muteValue == null || muteValue.equals("0");
            TDLogUtils.i(TAG, "---load AM inter  posId ---" + slot +", isMutePlay "  + isMutePlay);
            AMVideoConfigs videoCfg = new AMVideoConfigs.Builder()
                    .setAutoPlayMuted(isMutePlay)
                    .build();


            // Exactly one ad is requested, which matches onAdLoaded using only element 0.
            AMSdk.makeAdLoader(
                    new AMAdLoadSlot.Builder().setSlotId(slot)
                            .setVideoConfig(videoCfg)
                            .setAdCount(1)
                            .setSSBidToken(null)
                            .build()
            ).loadInterstitialAd(
                    context,
                    new AMInterstitialAdListener() {
                        @Override
                        public void onAdLoaded(List<AMInterstitialAd> adInterstitialList) {
                            // A null or empty list is a load failure and leaves interstitialAd as
                            // it was.
                            if (adInterstitialList == null || adInterstitialList.isEmpty()) {
                                callLoadFail(new WMAdapterError(-2510, "list is null or size be 0! " + slot));
                                return;
                            }
                            interstitialAd = adInterstitialList.get(0);

                            // In bidding mode the integer eCPM is reported as a string price
                            // before the load success: 350 becomes BidPrice("350").
                            if (getBiddingType() == 1) {
                                int price = interstitialAd.getEcpm();
                                BidPrice bidPrice = new BidPrice(String.valueOf(price));
                                callLoadBiddingSuccess(bidPrice);
                            }
                            TDLogUtils.i(TAG, "---load AM inter  success ---");
                            callLoadSuccess();
                        }

                        @Override
                        public void onAdLoadFail(AMError adError) {
                            TDLogUtils.i(TAG, "---load AM inter  failed ---" + adError.toString());
                            // The AM error is converted to the framework's adapter error by
                            // AMToBidGlobal.
                            callLoadFail(AMToBidGlobal.makeAdapterError(adError));
                        }

                        @Override
                        public void onAdVideoCached() {

                        }
                    }
            );

        } catch (Throwable t) {
            // Catches only exceptions thrown while building and issuing the request. Callbacks
            // that fire later run outside this try.
            TDLogUtils.i(TAG, "---load AM inter invoke err  ---" + t.getMessage());
            callLoadFail(new WMAdapterError(-2510, "广告请求失败!"));
        }
    }


    @Override
    public void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public boolean isReady() {
        // True as soon as a load has stored an ad object.
        return interstitialAd != null;
    }


    @Override
    public void showAd(Activity activity, HashMap<String, String> mHashMap, Map<String, Object> map) {
        // With no loaded ad, nothing is shown and no callback fires.
        if (interstitialAd != null) {
            TDLogUtils.i(TAG, "---show AM inter---");
            interstitialAd.show(
                    activity,
                    new AMInterstitialAdInteractionListener() {
                        @Override
                        public void onAdError(AMError adError) {
                            TDLogUtils.i(TAG, "---show AM inter show err onAdError ---" + adError.toString());
                            callVideoAdPlayError(AMToBidGlobal.makeAdapterError(adError));
                        }

                        @Override
                        public void onAdClicked() {
                            TDLogUtils.i(TAG, "---show AM inter onAdClicked---");
                            callVideoAdClick();
                        }

                        @Override
                        public void onAdExposed() {
                            TDLogUtils.i(TAG, "---show AM inter onAdExposed---");
                            callVideoAdShow();
                        }

                        @Override
                        public void onADLeftApplication() {

                        }

                        @Override
                        public void onAdVideoCompleted() {
                            // Completion is forwarded without logging, unlike the other events.
                            callVideoAdPlayComplete();
                        }

                        @Override
                        public void onAdClosed() {
                            TDLogUtils.i(TAG, "---show AM inter onAdClosed---");
                            callVideoAdClosed();
                        }
                    }
            );
        }
    }
}
