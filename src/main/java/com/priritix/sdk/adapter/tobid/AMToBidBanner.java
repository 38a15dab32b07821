/*
 * Loads and shows one AM banner ad for the WindMill framework. Both loadAd overloads lead to
 * loadAdInner, which builds a fresh FrameLayout, asks the AM SDK to load and show a banner into
 * it, and exposes that same container through getBannerView. The load listener keeps the first ad,
 * reports its eCPM when bidding is enabled and then signals load success. The interaction listener
 * turns clicks, closes, exposures and show errors into WindMill banner callbacks.
 */
package com.priritix.sdk.adapter.tobid;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priritix.sdk.client.AMAdLoadSlot;
import com.priritix.sdk.client.AMError;
import com.priritix.sdk.client.AMSdk;
import com.priritix.sdk.client.AMVideoConfigs;
import com.priritix.sdk.client.banner.AMBannerAd;
import com.priritix.sdk.client.banner.AMBannerAdInteractionListener;
import com.priritix.sdk.client.banner.AMBannerAdListener;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomBannerAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.util.List;
import java.util.Map;

public class AMToBidBanner extends WMCustomBannerAdapter {
    private static final String TAG = "AMToBidBannerTAG";
    private AMBannerAd bannerAd;
    /**
     * Replaced on every load; the AM SDK renders into it, and WindMill fetches it through
     * getBannerView.
     */
    private ViewGroup adContainer;

    @Override
    public void destroyAd() {
        if (bannerAd != null) bannerAd.destroy();
    }

    @Override
    public View getBannerView() {
        return adContainer;
    }

    @Override
    public boolean isReady() {
        // Becomes true only after onAdLoaded has stored an ad.
        return bannerAd != null;
    }

    public void loadAd(Activity activity, Map<String, Object> local, Map<String, Object> server) {
        TDLogUtils.i(TAG, "---load AM banner #1 enter---");
        loadAdInner(activity, local, server);
    }

    private void loadAdInner(Context activity, Map<String, Object> local, Map<String, Object> server) {
        try {
            // Stores the server map with the base adapter before anything reads from it.
            setAdapterServerExtra(server);
            // A missing server map or a non-String placementId throws here and ends up in the
            // catch below.
            String posId = (String) server.get("placementId");

            String isAutoMuted = AMToBidGlobal.getCustomString(server, "autoPlayMuted");// 是否静音
            // Muting is the default: a missing value or "0" mutes, while "1" or any other string
            // plays with sound.
            boolean isMutePlay = isAutoMuted == null || isAutoMuted.equals("0");
            TDLogUtils.i(TAG, "---load AM banner  posId ---" + posId + ", isMutePlay " + isMutePlay);
            AMVideoConfigs videoConf = new AMVideoConfigs.Builder()
                    .setAutoPlayMuted(isMutePlay)// 设置播放视频时是否静音
                    .build();
            adContainer = new FrameLayout(activity);
            AMSdk.makeAdLoader(new AMAdLoadSlot.Builder()
                    .setSlotId(posId)
                    .setAdContainer(adContainer)
                    .setVideoConfig(videoConf)
                    .setAdCount(1)
                    .setSSBidToken(null)
                    .build())
                    .loadAndShowBannerAd(activity, new AMBannerAdListener() {
                        @Override
                        public void onAdLoaded(List<AMBannerAd> bannerADList) {
                            // A null or empty list is a load failure.
                            if (bannerADList == null || bannerADList.isEmpty()) {
                                callLoadFail(new WMAdapterError(-2510, "list is null or size be 0! " + posId));
                                return;
                            }
                            bannerAd = bannerADList.get(0);
                            // For bidding type 1 the price is sent before load success, so the bid
                            // is known by the time WindMill hears the ad is ready; an ecpm of 350
                            // becomes BidPrice("350").
                            if (getBiddingType() == 1) {
                                int ecpm = bannerAd.getEcpm();
                                callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
                            }
                            TDLogUtils.i(TAG, "---load AM banner  success ---");
                            callLoadSuccess();
                        }

                        @Override
                        public void onAdLoadFail(AMError error) {
                            TDLogUtils.i(TAG, "---load AM banner  failed ---" + error.toString());
                            // AM errors are converted by AMToBidGlobal.makeAdapterError, while
                            // local exceptions below use a fixed code.
                            callLoadFail(AMToBidGlobal.makeAdapterError(error));
                        }
                    }, new AMBannerAdInteractionListener() {

                        @Override
                        public void onAdClicked() {
                            TDLogUtils.i(TAG, "---show AM banner onAdClicked---");
                            callBannerAdClick();
                        }

                        @Override
                        public void onAdClosed() {
                            TDLogUtils.i(TAG, "---show AM banner onAdClosed---");
                            callBannerAdClosed();
                        }

                        @Override
                        public void onADCloseOverlay() {
                        }

                        @Override
                        public void onAdError(AMError error) {
                            TDLogUtils.i(TAG, "---show AM banner show err onAdError ---" + error.toString());
                            callBannerAdShowError(AMToBidGlobal.makeAdapterError(error));
                        }

                        @Override
                        public void onAdExposed() {
                            TDLogUtils.i(TAG, "---show AM banner onAdExposed---");
                            callBannerAdShow();
                        }

                        @Override
                        public void onADLeftApplication() {
                        }

                        @Override
                        public void onADOpenOverlay() {
                        }
                    });
        } catch (Throwable e) {
            // Catching Throwable also covers errors, not just exceptions, so any failure while
            // building the request is reported as a load failure with the fixed message "广告请求失败!".
            TDLogUtils.i(TAG, "---load AM  banner invoke err  ---" + e.getMessage());
            callLoadFail(new WMAdapterError(-2510, "广告请求失败!"));
        }
    }

    @Override
    public void loadAd(Context context, Map<String, Object> local, Map<String, Object> server) {
        TDLogUtils.i(TAG, "---load AM banner  enter---");
        loadAdInner(context, local, server);
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String failedReason, Map<String, Object> biddingResultMap) {
        // Only forwards to the base class; the banner does nothing of its own on a win or a loss.
        super.notifyBiddingResult(isWin, failedReason, biddingResultMap);
    }
}
