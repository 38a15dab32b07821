/*
 * Initializes the AM SDK when the WindMill mediation framework asks for this network, and passes
 * the framework's privacy settings into it. initializeADN first captures WindMill's custom
 * controller and announces the start with callInitBefore. It then starts the GDT SDK when the
 * server map supplies an app id, and calls AMSdk.init. The AM controller built there forwards
 * every device-data and permission query to the captured WindMill controller, and falls back to
 * the AM defaults when there is none. The AM init listener finally reports success or failure back
 * to WindMill.
 */
package com.priritix.sdk.adapter.tobid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.text.TextUtils;

import com.priritix.sdk.client.AMAdConfig;
import com.priritix.sdk.client.AMCustomController;
import com.priritix.sdk.client.AMError;
import com.priritix.sdk.client.AMSdk;
import com.qq.e.comm.managers.GDTAdSdk;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;

import java.util.List;
import java.util.Map;

public class AMCustomAdapter extends WMCustomAdapterProxy {
    private static final String TAG = "AMCustomInitTAG";
    /**
     * Set during initializeADN and read each time by the AM controller's callbacks, so it reflects
     * whatever WindMill config existed when init ran; it stays null when WindMill has no config.
     */
    private WMCustomController wmCustomController;

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2510;
    }

    @Override
    public String getNetworkSdkVersion() {
        return AMSdk.getSDKVersion();
    }

    @Override
    public void initializeADN(Context context, Map<String, Object> map) {
        TDLogUtils.i(TAG, "---init ADN enter---");
        WMAdConfig wmAdConfig = WindMillAd.sharedAds().getAdConfig();
        if (wmAdConfig != null) {
            wmCustomController = wmAdConfig.getCustomController();
        }
        // Signals the framework that initialization has started, before any network SDK is
        // touched.
        callInitBefore(null);
        if (map != null) {
            // An absent or empty "a_gdt" value skips GDT setup entirely.
            String appIdForGdt = AMToBidGlobal.getCustomString(map, "a_gdt");
            if (!TextUtils.isEmpty(appIdForGdt)) {
                TDLogUtils.i(TAG, "---init GDT appID---" + appIdForGdt);
                GDTAdSdk.initWithoutStart(context, appIdForGdt);
                // The start result is not awaited: both listener methods are empty, and AM
                // initialization continues right away in the same call.
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartSuccess() {

                    }

                    @Override
                    public void onStartFailed(Exception e) {

                    }
                });
            }
        }
        TDLogUtils.i(TAG, "---init AM sdk ---");
        AMSdk.init(context, new AMAdConfig.Builder()
                .setCustomController(new AMCustomController() {
                    @Override
                    public List<PackageInfo> getInstalledPackages() {
                        // Every override follows the same pattern: delegate to the WindMill
                        // controller when present, otherwise use the AMCustomController default.
                        if (null != wmCustomController) {
                            return wmCustomController.getInstalledPackages();
                        } else return super.getInstalledPackages();
                    }

                    @Override
                    public Location getLocation() {
                        if (null != wmCustomController) {
                            return wmCustomController.getLocation();
                        } else return super.getLocation();
                    }

                    @Override
                    public String getDevOaid() {
                        if (null != wmCustomController) {
                            return wmCustomController.getDevOaid();
                        } else return super.getDevOaid();
                    }

                    @Override
                    public String getAndroidId() {
                        if (null != wmCustomController) {
                            return wmCustomController.getAndroidId();
                        } else return super.getAndroidId();
                    }

                    // The WindMill names differ from the AM ones in a few places: IMEI comes from
                    // getDevImei, network state from isCanUseWifiState, storage from
                    // isCanUseWriteExternal and installed packages from isCanUseAppList.
                    @Override
                    public String getImei() {
                        if (null != wmCustomController) {
                            return wmCustomController.getDevImei();
                        } else return super.getImei();
                    }

                    @Override
                    public String getMacAddress() {
                        if (null != wmCustomController) {
                            return wmCustomController.getMacAddress();
                        } else return super.getMacAddress();
                    }

                    @Override
                    public boolean canUseAndroidId() {
                        if (null != wmCustomController) {
                            return wmCustomController.isCanUseAndroidId();
                        } else return super.canUseAndroidId();
                    }

                    @Override
                    public boolean canUseNetworkState() {
                        if (null != wmCustomController) {
                            return wmCustomController.isCanUseWifiState();
                        } else return super.canUseNetworkState();
                    }

                    @Override
                    public boolean canUsePhoneState() {
                        if (null != wmCustomController) {
                            return wmCustomController.isCanUsePhoneState();
                        } else return super.canUsePhoneState();
                    }

                    @Override
                    public boolean canUseStoragePermission() {
                        if (null != wmCustomController) {
                            return wmCustomController.isCanUseWriteExternal();
                        } else return super.canUseStoragePermission();
                    }

                    @Override
                    public boolean canUseMacAddress() {
                        if (null != wmCustomController) {
                            return wmCustomController.isCanUseMacAddress();
                        } else return super.canUseMacAddress();
                    }

                    @Override
                    public boolean canReadLocation() {
                        if (null != wmCustomController) {
                            return wmCustomController.isCanUseLocation();
                        } else return super.canReadLocation();
                    }

                    @Override
                    public boolean canReadInstalledPackages() {
                        if (null != wmCustomController) {
                            return wmCustomController.isCanUseAppList();
                        } else return super.canReadInstalledPackages();
                    }
                })
                .build(), new AMSdk.InitListener() {

            @Override
            public void onFailed(AMError error) {
                TDLogUtils.i(TAG, "---init AM failed ---" + error.toString());
                // Passes the AM error code and message through unchanged, so WindMill can tell
                // kinds of failure apart.
                callInitFail(error.code, error.msg);
            }

            @Override
            public void onSuccess() {
                TDLogUtils.i(TAG, "---init AM success ---");
                // Success is reported only from this callback, after AMSdk.init finishes, not when
                // initializeADN returns.
                callInitSuccess();
            }

        });
    }

    @Override
    public void notifyPrivacyStatusChange() {

    }
}
