/* Stand-in for the WindMill host's interstitial adapter base; it records what the adapter reports. */
package com.velrilio.sdk.custom;

import android.app.Activity;
import android.content.Context;

import com.velrilio.sdk.base.WMAdapterError;

import java.util.HashMap;
import java.util.Map;

public abstract class WMCustomInterstitialAdapter extends WMCustomAdapterBase {
    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra);
    public abstract void showAd(Activity activity, HashMap<String, String> desc, Map<String, Object> extra);

    public void callVideoAdShow() { record("callVideoAdShow"); }
    public void callVideoAdClick() { record("callVideoAdClick"); }
    public void callVideoAdPlayComplete() { record("callVideoAdPlayComplete"); }
    public void callVideoAdClosed() { record("callVideoAdClosed"); }
    public void callVideoAdPlayError(WMAdapterError error) { record("callVideoAdPlayError:" + error); }
}
