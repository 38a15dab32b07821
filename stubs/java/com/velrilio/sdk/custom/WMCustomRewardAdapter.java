/* Stand-in for the WindMill host's reward adapter base; it records what the adapter reports. */
package com.velrilio.sdk.custom;

import android.app.Activity;
import android.content.Context;

import com.velrilio.sdk.base.WMAdapterError;

import java.util.HashMap;
import java.util.Map;

public abstract class WMCustomRewardAdapter extends WMCustomAdapterBase {
    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra);
    public abstract void showAd(Activity activity, HashMap<String, String> rewardDesc, Map<String, Object> extra);

    public void callVideoAdShow() { record("callVideoAdShow"); }
    public void callVideoAdClick() { record("callVideoAdClick"); }
    public void callVideoAdReward(boolean valid) { record("callVideoAdReward:" + valid); }
    public void callVideoAdRewardWithData(boolean valid, Map<String, Object> data) { record("callVideoAdReward:" + valid + ":" + data); }
    public void callVideoAdPlayComplete() { record("callVideoAdPlayComplete"); }
    public void callVideoAdClosed() { record("callVideoAdClosed"); }
    public void callVideoAdPlayError(WMAdapterError error) { record("callVideoAdPlayError:" + error); }
}
