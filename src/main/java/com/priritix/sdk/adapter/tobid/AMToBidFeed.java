package com.priritix.sdk.adapter.tobid;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

/**
 * Entry point for native ad loads. It reads the placement id and custom options from serverExtras,
 * picks an express or native handler, and starts that handler's load. Load results return to this
 * adapter through its FeedAdCallback methods and are passed on as load success, bid price or load
 * failure. Both loadAd overloads go through loadAdInner. The query and lifecycle methods delegate
 * to the handler of the latest load and return null or false before any load.
 */
public class AMToBidFeed extends WMCustomNativeAdapter implements AMToBidBaseFeedAdHandler.FeedAdCallback {

    private static final String TAG = "AMToBidInterTAG";

    private AMToBidBaseFeedAdHandler feedAdHandler;

    @Override
    public void loadAd(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        TDLogUtils.i(TAG, "---load AM feed  enter---");
        loadAdInner(context, localExtras, serverExtras);
    }

    public void loadAd(Activity activity, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        TDLogUtils.i(TAG, "---load AM feed #1 enter---");
        loadAdInner(activity, localExtras, serverExtras);

    }

    private void loadAdInner(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            setAdapterServerExtra(serverExtras);
            // The cast and the map lookup sit inside the try, so a missing map or a non-String
            // value ends in callLoadFail.
            String posId = (String) serverExtras.get("placementId");
            String autoPlayMuted = AMToBidGlobal.getCustomString(serverExtras, "autoPlayMuted");
            // Mute defaults to true: a missing autoPlayMuted or "0" gives true, while "1" or any
            // other value gives false.
            boolean isMute = autoPlayMuted == null || autoPlayMuted.equals("0");
            String nativeType = AMToBidGlobal.getCustomString(serverExtras, "native_type");
            // adType stays 1 when native_type is empty or not an integer, because the parse error
            // is swallowed.
            int adType = 1;
            try {
                if (!TextUtils.isEmpty(nativeType)) {
                    adType = Integer.parseInt(nativeType);
                }
            } catch (Exception e) {

            }
            TDLogUtils.i(TAG, "--load AM feed server extras : " + serverExtras);
            TDLogUtils.i(TAG, "---load AM feed  posId ---" + posId + ", isMutePlay " + isMute + ", nativeAdType " + nativeType + ", adType = " + adType);
            // Only adType 2 selects the express handler; values such as 1 or 3, or a missing
            // entry, use AMToBidNativeAdHandler.
            if (adType == 2) { // 渲染广告
                // This adapter is passed twice, once as the WMCustomNativeAdapter for the ad
                // wrappers and once as the callback for load results.
                feedAdHandler = new AMToBidExpressAdHandler(this, this);
            } else {
                feedAdHandler = new AMToBidNativeAdHandler(this, this);
            }
            // Each load replaces feedAdHandler, so later queries see only the most recent handler.
            feedAdHandler.loadInner(context, posId, isMute, localExtras, serverExtras);
        } catch (Throwable e) {
            TDLogUtils.i(TAG, "---load AM feed invoke err  ---" + e.getMessage());
            callLoadFail(new WMAdapterError(-2510, "广告请求失败!"));
        }
    }

    @Override
    public void notifyBiddingResult(boolean win, String price, Map<String, Object> extraData) {
        super.notifyBiddingResult(win, price, extraData);
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        if (feedAdHandler != null) {
            return feedAdHandler.getAdDataList();
        }
        return null;
    }

    @Override
    public boolean isReady() {
        // An exception from the handler is treated as not ready.
        try{
            if (feedAdHandler != null) {
                return feedAdHandler.isReady();
            }
        }catch (Exception e){}
        return false;
    }

    @Override
    public void onResume(Activity activity) {
        if (feedAdHandler != null) {
            feedAdHandler.onResume(activity);
        }
    }

    @Override
    public void destroyAd() {
        if (feedAdHandler != null) {
            feedAdHandler.destroyAd();
        }
    }

    @Override
    public void onNativeAdLoadSuccess(List<WMNativeAdData> ads, int ecpm) {
        // When the bidding type is 1, the bid price is reported before load success, with ecpm
        // turned into a string, so 150 becomes "150".
        if (feedAdHandler != null && getBiddingType() == 1) {
            callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
        }
        callLoadSuccess(ads);
    }

    @Override
    public void onNativeAdFailToLoad(WMAdapterError adError) {
        callLoadFail(adError);
    }
}
