/*
 * Stand-in for the WindMill host's native adapter base; it records what the adapter reports and
 * hands out the ad info the host keeps for each ad (here the ad's title).
 */
package com.velrilio.sdk.custom;

import android.app.Activity;
import android.content.Context;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

public abstract class WMCustomNativeAdapter extends WMCustomAdapterBase {
    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra);
    public abstract List<WMNativeAdData> getNativeAdDataList();

    public void onResume(Activity activity) {
    }

    public void callLoadSuccess(List<WMNativeAdData> ads) { record("callLoadSuccess:" + (ads == null ? 0 : ads.size())); }
    public void callNativeAdShow(WMNativeAdData ad) { record("callNativeAdShow"); }
    public void callNativeAdClick(WMNativeAdData ad) { record("callNativeAdClick"); }
    public void callNativeAdShowError(WMNativeAdData ad, WMAdapterError error) { record("callNativeAdShowError:" + error); }

    public String getAdInFo(WMNativeAdData ad) {
        return ad == null ? null : ad.getTitle();
    }
}
