/* Stand-in for the WindMill host's banner adapter base; it records what the adapter reports. */
package com.velrilio.sdk.custom;

import android.content.Context;
import android.view.View;

import com.velrilio.sdk.base.WMAdapterError;

import java.util.Map;

public abstract class WMCustomBannerAdapter extends WMCustomAdapterBase {
    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra);
    public abstract View getBannerView();

    public void callBannerAdShow() { record("callBannerAdShow"); }
    public void callBannerAdClick() { record("callBannerAdClick"); }
    public void callBannerAdClosed() { record("callBannerAdClosed"); }
    public void callBannerAdShowError(WMAdapterError error) { record("callBannerAdShowError:" + error); }
}
