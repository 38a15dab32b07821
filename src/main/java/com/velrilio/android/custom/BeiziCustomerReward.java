/*
 * Rewarded-video adapter that builds the network's RewardedVideoAd from the codeId found in the
 * custom_info JSON, starts loading it, and maps each listener callback to the matching base-class
 * call method. On load, the ad's ECPM is kept as a string price, and bidding success is reported
 * before load success. showAd plays the ad only once the network reports it loaded; otherwise it
 * reports a play error and starts a new load, whose result comes back through the same listener.
 */
package com.velrilio.android.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.beizi.fusion.RewardedVideoAd;
import com.beizi.fusion.RewardedVideoAdListener;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BeiziCustomerReward extends WMCustomRewardAdapter {

    private String TAG = "BeiziCustomer";
    private Context mContext;
    private String codeId;

    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Holds the last loaded ad's ECPM as a string and stays empty until the first load succeeds.
     */
    private String adSource_price = "";

    private boolean isAdLoadSuccess = false;
    @Override
    public void loadAd(Context context, final Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            //获取广告位参数
            String placementCustomInfo = (String) serverExtra.get("custom_info");
            Log.d(TAG, "placementCustomInfo: " + placementCustomInfo);
            JSONObject jsonObject = new JSONObject(placementCustomInfo);
            mContext = context;
            // A missing codeId key gives an empty string, which is still passed to the ad
            // constructor.
            codeId = jsonObject.optString("codeId");
            Log.d(TAG, "codeId:" + codeId);
            mRewardedVideoAd = new RewardedVideoAd(mContext, codeId, new RewardedVideoAdListener() {
                @Override
                public void onRewarded() {
                    Log.i(TAG, "enter onRewarded");
                    callVideoAdReward(true);
                }
                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    Log.i(TAG, "enter onRewardedVideoAdFailedToLoad errorCode = " + errorCode);
                    callLoadFail(new WMAdapterError(errorCode, "Beizi onRewardedVideoAdFailedToLoad"));
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.i(TAG, "onRewardedVideoAdLoaded");
                    // The price is read from the ad object only after the load callback, so it
                    // reflects the ad that just loaded.
                    adSource_price = String.valueOf(mRewardedVideoAd.getECPM());
                    // Only when getBiddingType() is 1 is the bid price reported, before load success.
                    if (getBiddingType() == 1) {
                        callLoadBiddingSuccess(new BidPrice(adSource_price));
                    }
                    // Load success is reported whatever the bidding type is.
                    callLoadSuccess();
                }

                @Override
                public void onRewardedVideoAdShown() {
                    Log.i(TAG, "enter onRewardedVideoAdShown");
                    callVideoAdShow();
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Log.i(TAG, "enter onRewardedVideoAdClosed");
                    callVideoAdClosed();
                }

                @Override
                public void onRewardedVideoClick() {
                    Log.i(TAG, "enter onRewardedVideoClick");
                    callVideoAdClick();
                }

                @Override
                public void onRewardedVideoComplete() {
                    callVideoAdPlayComplete();
                }

                @Override
                public void onRewardedVideoPlayError() {
                    callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),
                            "Beizi onVideoError"));
                }

                @Override
                public void onRewardedVideoCacheSuccess() {

                }

            }, 10000L, 2);
            Log.d(TAG, "mRewardVideoAd.load(): ");
            // Results arrive only through the listener above, never as a return value.
            mRewardedVideoAd.loadAd();
        } catch (Throwable throwable) {
            // Parse errors, a missing custom_info, or a failure in the constructor or loadAd are
            // all reported as a load failure with the exception's message.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> rewardDesc, Map<String, Object> extraDatas) {

        Log.d(TAG, "showAd: ");
        try {
            Log.d(TAG, "entryAdScenario: ");

            // Showing requires both an ad object and the network's loaded flag. Otherwise a play
            // error is reported first and a reload is started if an ad object exists.
            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.showAd(activity);
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),
                        "成功加载广告后再进行广告展示!"));
                //重新加载
                if (mRewardedVideoAd != null) mRewardedVideoAd.loadAd();
            }
        } catch (Throwable throwable) {
            // Exceptions thrown while showing are reported as a play error instead of reaching the
            // caller.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), throwable.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String adSource_price) {
        Log.d(TAG, "notifyBiddingResult " + isWin + ":" + adSource_price);
    }

    @Override
    public boolean isReady() {
        // Readiness is Beizi's own loaded state; with no ad object yet it is false.
        boolean ready = mRewardedVideoAd != null && mRewardedVideoAd.isLoaded();
        Log.d(TAG, "isAdReady " + ready);
        return ready;

    }

    @Override
    public void destroyAd() {
        // The reference is kept after destroy, so isReady afterwards depends on the network SDK's
        // isLoaded.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
        }
    }

}
