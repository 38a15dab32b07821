package com.solsario.platform;

import android.os.Bundle;

import com.solsario.utilities.DodActivityManagerHelper;
import com.solsario.utils.DodLog;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * The bridge to the game (Unity): what the platform tells the game goes to the game object
 * "PlatformManager" as a Unity message; the role values come from the game through SetRoleInfo.
 */
public class PlatformInterface {
    private static final String GAME_OBJECT = "PlatformManager";
    private static JSONObject sdkCfg;
    private static volatile JSONObject roleInfo = new JSONObject();

    /** A meta-data value as text ("" when absent); numbers come back as their digits. */
    public static String readMetaString(Bundle bundle, String key) {
        if (bundle == null) return "";
        Object value = bundle.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** A value of the SDK config asset DodSdkCfg.json, "" when absent. */
    public static synchronized String GetDodSdkCfg(String key) {
        if (sdkCfg == null) {
            try {
                InputStream in = DodActivityManagerHelper.getApplication().getAssets().open("DodSdkCfg.json");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                in.close();
                sdkCfg = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                DodLog.d(DodLog.TAG, "GetDodSdkCfg: " + e);
                return "";
            }
        }
        return sdkCfg.optString(key, "");
    }

    /** Called by the game with its role: RoleID, RoleName, Level, AreaID, AreaName, VipLv, FightVal. */
    public static void SetRoleInfo(String json) {
        try {
            roleInfo = new JSONObject(json);
        } catch (Exception e) {
            DodLog.d(DodLog.TAG, "SetRoleInfo: " + e);
        }
    }

    public static String getRoleID() { return roleInfo.optString("RoleID"); }
    public static String getRoleName() { return roleInfo.optString("RoleName"); }
    public static String getLevel() { return roleInfo.optString("Level"); }
    public static String getAreaID() { return roleInfo.optString("AreaID"); }
    public static String getAreaName() { return roleInfo.optString("AreaName"); }
    public static String getVipLv() { return roleInfo.optString("VipLv"); }
    public static String getFightVal() { return roleInfo.optString("FightVal"); }

    public static void sendU3dMessage(String method, JSONObject data) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, data == null ? "" : data.toString());
    }

    public static void onLoginSuccess(JSONObject data) {
        sendU3dMessage("OnLoginSuccess", data);
    }

    public static void onLoginCancel(JSONObject data) {
        sendU3dMessage("OnLoginCancel", data);
    }

    public static void onPaySuccess(JSONObject data) {
        sendU3dMessage("OnPaySuccess", data);
    }

    public static void onPayCancel(int code) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnPayCancel", String.valueOf(code));
    }

    public static void PlatformToGameLogout() {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnLogout", "");
    }

    public static void OnPlatformExit(boolean exit) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnPlatformExit", String.valueOf(exit));
    }
}
