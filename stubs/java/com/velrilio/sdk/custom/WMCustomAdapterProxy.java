/* Stand-in for the WindMill host's network-init adapter base; it records the init outcome. */
package com.velrilio.sdk.custom;

import android.content.Context;

import java.util.Map;

public abstract class WMCustomAdapterProxy extends WMCustomAdapterBase {
    public abstract void initializeADN(Context context, Map<String, Object> serverExtra);
    public abstract String getNetworkSdkVersion();
    public abstract void notifyPrivacyStatusChange();
    public abstract int baseOnToBidCustomAdapterVersion();

    public void callInitBefore(Map<String, Object> extra) { record("callInitBefore"); }
    public void callInitSuccess() { record("callInitSuccess"); }
    public void callInitFail(int code, String msg) { record("callInitFail:" + code + ":" + msg); }

    @Override
    public void destroyAd() {
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
