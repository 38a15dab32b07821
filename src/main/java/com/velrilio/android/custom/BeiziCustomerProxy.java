/*
 * Initializes the ad network's SDK for the custom adapter framework and reports the result to the
 * base class. The app ID comes from the JSON string under custom_info in the server extras, and a
 * boolean is read from the app's manifest meta-data before the SDK init call. Exceptions from
 * parsing or initializing are caught and reported as an init failure with the exception's message.
 */
package com.velrilio.android.custom;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.beizi.fusion.BeiZis;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

import org.json.JSONObject;

public class BeiziCustomerProxy extends WMCustomAdapterProxy {

    private String TAG = "BeiziCustomer";
    private boolean m_haveXHAD;

    @Override
    public void initializeADN(final Context context, Map<String, Object> serverExtra) {
        try {
            // A missing or malformed custom_info throws here, and the outer catch reports init
            // failure.
            String placementCustomInfo = (String) serverExtra.get("custom_info");
            JSONObject jsonObject = new JSONObject(placementCustomInfo);
            //获取adn参数
            final String m_appID = jsonObject.optString("BeiziAppID");
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // An absent haveXHAD key, or no meta-data at all, yields false.
                m_haveXHAD = appInfo.metaData != null && appInfo.metaData.getBoolean("haveXHAD");
                //初始化
                BeiZis.init(context, m_appID);
                // Success is reported right after the init call returns. Only an exception thrown
                // by that call leads to the failure path.
                callInitSuccess();
            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage());
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return BeiZis.getSdkVersion();
    }

    @Override
    public void notifyPrivacyStatusChange() {
        Log.d(TAG, "notifyPrivacyStatusChange");
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {

        return 2;
    }

}
