/* Stand-in for the WindMill host's splash adapter base; it records what the adapter reports. */
package com.velrilio.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.velrilio.sdk.base.WMAdapterError;

import java.util.Map;

public abstract class WMCustomSplashAdapter extends WMCustomAdapterBase {
    public abstract void loadAd(Context context, ViewGroup container, Map<String, Object> localExtra, Map<String, Object> serverExtra);
    public abstract void showAd(Activity activity, ViewGroup container, Map<String, Object> extra);

    public void callSplashAdShow() { record("callSplashAdShow"); }
    public void callSplashAdClick() { record("callSplashAdClick"); }
    public void callSplashAdClosed() { record("callSplashAdClosed"); }
    public void callSplashAdShowError(WMAdapterError error) { record("callSplashAdShowError:" + error); }
}
