/*
 * Static holders for the role values the game reports. DodSDKApi.submitRoleInfo sets the level and
 * fight value, and DodUserManager.setQiYuUserInfo copies all six into the customer-service
 * snapshot.
 */
package com.galrodex.dodsdk.util;

/**
 * The role values the game reports, shown on the customer-service page.
 */
public class ConstantsRoleInfo {
    /**
     * Each starts as "", so a snapshot taken before the game reports a value holds empty strings.
     * These are plain static fields with no locking, so a snapshot may mix old and new values.
     */
    private static String roleLevel = "";
    private static String fightVal = "";
    private static String lastLoginTime = "";
    private static String lastBuyTime = "";
    private static String levelIdProgress = "";
    private static String cumulativeRecharge = "";

    public static String getRoleLevel() { return roleLevel; }
    public static void setRoleLevel(String value) { roleLevel = value; }
    public static String getFightVal() { return fightVal; }
    public static void setFightVal(String value) { fightVal = value; }
    public static String getLastLoginTime() { return lastLoginTime; }
    public static void setLastLoginTime(String value) { lastLoginTime = value; }
    public static String getLastBuyTime() { return lastBuyTime; }
    public static void setLastBuyTime(String value) { lastBuyTime = value; }
    public static String getLevelIdProgress() { return levelIdProgress; }
    public static void setLevelIdProgress(String value) { levelIdProgress = value; }
    public static String getCumulativeRecharge() { return cumulativeRecharge; }
    public static void setCumulativeRecharge(String value) { cumulativeRecharge = value; }
}
