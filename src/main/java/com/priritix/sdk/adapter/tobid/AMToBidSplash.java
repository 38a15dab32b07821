/*
 * Adapts an AMSdk splash ad to the WMCustomSplashAdapter contract. Both loadAd overloads run
 * loadAdInner, which reads placementId from the server map, requests one ad into the given
 * container and keeps the first result in splashAd. When getBiddingType() returns 1, it first
 * reports that ad's eCPM as a BidPrice. splashAd is shared by isReady, showAd and destroyAd, so a
 * show has an effect only after a successful load. showAd then forwards click, close, error and
 * exposure events upward.
 */
package com.priritix.sdk.adapter.tobid;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.priritix.sdk.client.AMAdLoadSlot;
import com.priritix.sdk.client.AMError;
import com.priritix.sdk.client.AMSdk;
import com.priritix.sdk.client.splash.AMSplashAd;
import com.priritix.sdk.client.splash.AMSplashAdListener;
import com.priritix.sdk.client.splash.AMSplashInteractionListener;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomSplashAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.util.List;
import java.util.Map;

public class AMToBidSplash extends WMCustomSplashAdapter {

    private static final String TAG = "AMSplashTAG";
    private AMSplashAd splashAd;

    @Override
    public void destroyAd() {
        // Before a successful load there is no ad and this does nothing.
        if (splashAd != null)
            splashAd.destroy();
    }

    @Override
    public boolean isReady() {
        return splashAd != null;
    }

    @Override
    public void loadAd(Context context, ViewGroup viewGroup, Map<String, Object> local, Map<String, Object> server) {
        TDLogUtils.i(TAG, "---loadAd AM splash  enter---");
        loadAdInner(context, viewGroup, local, server);
    }

    /**
     * Activity overload; it passes the activity on as the Context, so both paths load the same
     * way.
     */
    public void loadAd(Activity activity, ViewGroup viewGroup, Map<String, Object> local, Map<String, Object> server) {
        TDLogUtils.i(TAG, "---loadAd AM splash #1 enter---");
        loadAdInner(activity, viewGroup, local, server);
    }

    private void loadAdInner(Context context, ViewGroup viewGroup, Map<String, Object> local, final Map<String, Object> server){
        try {
            // Called before parsing so the server map is handed over even if the cast below
            // throws.
            setAdapterServerExtra(server);

            // placementId must be a String. Any other type, or a null server map, throws and is
            // reported through the catch as -2510.
            String posId = (String) server.get("placementId");
            TDLogUtils.i(TAG, "---loadAd AM splash  pos ---" + posId);

            // Requests a single ad with the load-time container and a fetch timeout of 5000 passed
            // to the slot builder.
            AMSdk.makeAdLoader(new AMAdLoadSlot.Builder().setSlotId(posId).setAdContainer(viewGroup).setAdCount(1).setFetchTimeOut(5000).build()).loadSplashAd(context, new AMSplashAdListener() {
                @Override
                public void onAdLoadFail(AMError error) {
                    TDLogUtils.i(TAG, "---loadAd AM splash  failed ---" + error.toString());
                    // Unlike the reward adapter, the AM error's code and msg are copied straight
                    // into WMAdapterError instead of going through AMToBidGlobal.makeAdapterError.
                    callLoadFail(new WMAdapterError(error.code, error.msg));
                }

                @Override
                public void onAdLoaded(List<AMSplashAd> list) {
                    // An empty or null result is a load failure.
                    if (list == null || list.isEmpty()) {
                        callLoadFail(new WMAdapterError(-2510, "list is null or size be 0! " + posId));
                    } else {
                        splashAd = list.get(0);
                        // A price is sent only when getBiddingType() returns 1, e.g. eCPM 150 as
                        // "150", and always before callLoadSuccess.
                        if (getBiddingType() == 1) {
                            int price = splashAd.getEcpm();
                            callLoadBiddingSuccess(new BidPrice(String.valueOf(price)));
                        }
                        TDLogUtils.i(TAG, "---loadAd AM splash  success--- ");
                        callLoadSuccess();
                    }
                }
            });
        } catch (Throwable e) {
            TDLogUtils.i(TAG, "---loadAd AM invoke  err--- " + e.getMessage());
            callLoadFail(new WMAdapterError(-2510, "广告请求失败!"));
        }
    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> map) {
        // With no loaded ad nothing is shown and no error is reported; the ad is drawn into the
        // viewGroup given here, not necessarily the one used at load time.
        if (splashAd != null) {
            TDLogUtils.i(TAG, "---loadAd AM splash  show enter--- ");
            splashAd.showViewGroup(viewGroup,new AMSplashInteractionListener() {
                @Override
                public void onAdClicked() {
                    // Each event is forwarded to the base adapter before being logged.
                    callSplashAdClick();
                    TDLogUtils.i(TAG, "---loadAd AM splash  onAdClicked--- ");
                }

                @Override
                public void onAdClosed() {
                    callSplashAdClosed();
                    TDLogUtils.i(TAG, "---loadAd AM splash  onAdClosed--- ");
                }

                @Override
                public void onAdError(AMError error) {
                    // Show errors are mapped the same way as load errors, from code and msg.
                    callSplashAdShowError(new WMAdapterError(error.code, error.msg));
                    TDLogUtils.i(TAG, "---loadAd AM splash  show onAdError--- " + error);
                }

                @Override
                public void onAdExposed() {
                    callSplashAdShow();
                    TDLogUtils.i(TAG, "---loadAd AM splash  onAdExposed--- ");
                }

                // Countdown ticks are ignored; nothing is forwarded for them.
                @Override
                public void onAdTick(long millisUntilFinished) {

                }
            });
        }
    }
}
