/*
 * TopOn's custom native adapter for the AM SDK. TopOn creates it by class name and calls load, or
 * the C2S bid request, with its server extras, whose slot_id names the AM slot. The adapter starts
 * the AM SDK when it isn't started, loads the slot's native ads, wraps each one in an AMTNativeAd
 * and hands them to TopOn's load listener, or hands on the AM error code and message. A bid then
 * reports the first ad's eCPM, or the AM error, through ToponAdBiddingForC2S.
 */
package com.priritix.sdk.adapter.taku;

import android.content.Context;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.priritix.sdk.adapter.taku.bidding.ToponAdBiddingForC2S;
import com.priritix.sdk.client.AMAdConfig;
import com.priritix.sdk.client.AMAdLoadSlot;
import com.priritix.sdk.client.AMAdLoader;
import com.priritix.sdk.client.AMError;
import com.priritix.sdk.client.AMSdk;
import com.priritix.sdk.client.feedlist.AMNativeAd;
import com.priritix.sdk.client.feedlist.AMNativeAdListener;

import java.util.List;
import java.util.Map;

public class AMTNativeAdapter extends CustomNativeAdapter {
    private static final String TAG = "AMTNativeAdapterTAG";

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        load(context, serverExtra, null);
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra,
                                       ATBiddingListener biddingListener) {
        load(context, serverExtra, ToponAdBiddingForC2S.obtain(biddingListener));
        return true;
    }

    /** bidding is null for a plain load. */
    private void load(final Context context, Map<String, Object> serverExtra, final ToponAdBiddingForC2S bidding) {
        final String slotId = serverExtra == null ? null : (String) serverExtra.get("slot_id");
        LogHelper.i(TAG, "load slot " + slotId + ", bidding " + (bidding != null));
        if (AMSdk.isInitialized()) {
            loadNative(context, slotId, bidding);
            return;
        }
        AMSdk.init(context, new AMAdConfig.Builder().build(), new AMSdk.InitListener() {
            @Override
            public void onSuccess() {
                loadNative(context, slotId, bidding);
            }

            @Override
            public void onFailed(AMError error) {
                fail(error, bidding);
            }
        });
    }

    private void loadNative(final Context context, String slotId, final ToponAdBiddingForC2S bidding) {
        AMSdk.makeAdLoader(new AMAdLoadSlot.Builder().setSlotId(slotId).build()).loadNativeAd(context, new AMNativeAdListener() {
            @Override
            public void onAdLoadFail(AMError error) {
                fail(error, bidding);
            }

            @Override
            public void onAdLoaded(List<AMNativeAd> list) {
                if (list == null || list.isEmpty()) {
                    fail(new AMError(AMAdLoader.ERROR_NO_AD, "暂无广告"), bidding);
                    return;
                }
                AMTNativeAd[] ads = new AMTNativeAd[list.size()];
                for (int i = 0; i < ads.length; i++) ads[i] = new AMTNativeAd(context, list.get(i));
                if (bidding != null) bidding.noticeBiddingPrice(String.valueOf(list.get(0).getEcpm()));
                if (mLoadListener != null) mLoadListener.onAdCacheLoaded(ads);
            }
        });
    }

    private void fail(AMError error, ToponAdBiddingForC2S bidding) {
        LogHelper.e(TAG, "load failed " + error);
        if (bidding != null) bidding.noticeBiddingLose(error);
        if (mLoadListener != null) mLoadListener.onAdLoadError(String.valueOf(error.code), error.msg);
    }
}
