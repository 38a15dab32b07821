/*
 * A singleton for the SDK server's calls. The three config getters make blocking GETs with appid
 * as a query parameter, so their callbacks run on the calling thread. The event report is posted
 * to DodSdkEngine's worker. The role-info snapshot built from ConstantsRoleInfo is read by
 * DodSDKApi for the customer-service page.
 */
package com.galrodex.dodsdk.api;

import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.dodsdk.util.DodSdkLogger;

import org.json.JSONObject;

/**
 * The SDK server's calls: configs, reports and the role info for the customer-service page.
 */
public class DodUserManager {
    private static final DodUserManager INSTANCE = new DodUserManager();
    /**
     * setQiYuUserInfo swaps in a new object rather than editing this one, and volatile lets a
     * reader on another thread see the latest one.
     */
    private volatile JSONObject qiYuUserInfo = new JSONObject();

    public static DodUserManager getInstance() {
        return INSTANCE;
    }

    /**
     * Blocks the calling thread for the whole HTTP call; appid is appended as given, without URL
     * encoding.
     */
    public void getURL(String appid, RequestCallback callback) {
        DodSdkEngine.request(DodCoreConfig.URL + "v2/sdk/url?appid=" + appid, null, callback);
    }

    public void getFcmCfg(String appid, RequestCallback callback) {
        DodSdkEngine.request(DodCoreConfig.URL + "v2/sdk/fcm-config?appid=" + appid, null, callback);
    }

    public void getLoginConfig(String appid, RequestCallback callback) {
        DodSdkEngine.request(DodCoreConfig.URL + "v2/sdk/login-config?appid=" + appid, null, callback);
    }

    /** Posts one event to the report server, off the caller's thread. */
    public void shushuDataReport(String event) {
        try {
            JSONObject body = new JSONObject();
            body.put("appid", DodCoreConfig.AppID);
            body.put("event", event);
            DodSDKUser user = DodSDKApi.getUser();
            // The event is still reported with an empty uin when nobody is signed in.
            body.put("uin", user == null ? "" : user.getUin());
            DodSdkEngine.send(DodCoreConfig.m_shushuReportUrl, body, "report " + event);
        } catch (Exception e) {
            DodSdkLogger.e("dodsdk", "report " + event + ": " + e);
        }
    }

    /** Takes the role values now held for the customer-service page. */
    public void setQiYuUserInfo() {
        try {
            JSONObject info = new JSONObject();
            info.put("role_level", ConstantsRoleInfo.getRoleLevel());
            info.put("fight_val", ConstantsRoleInfo.getFightVal());
            info.put("last_login_time", ConstantsRoleInfo.getLastLoginTime());
            info.put("last_buy_time", ConstantsRoleInfo.getLastBuyTime());
            info.put("level_progress", ConstantsRoleInfo.getLevelIdProgress());
            info.put("cumulative_recharge", ConstantsRoleInfo.getCumulativeRecharge());
            // Swapped in only after every put succeeded; on an exception the previous snapshot
            // stays.
            qiYuUserInfo = info;
        } catch (Exception e) {
            DodSdkLogger.e("dodsdk", "setQiYuUserInfo: " + e);
        }
    }

    public JSONObject getQiYuUserInfo() {
        return qiYuUserInfo;
    }
}
