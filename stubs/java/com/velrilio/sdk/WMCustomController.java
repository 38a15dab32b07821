/*
 * Stand-in for the WindMill host's privacy controller: the app overrides what it allows; the
 * defaults allow nothing and hand out no device data.
 */
package com.velrilio.sdk;

import android.content.pm.PackageInfo;
import android.location.Location;

import java.util.List;

public abstract class WMCustomController {
    public List<PackageInfo> getInstalledPackages() { return null; }
    public Location getLocation() { return null; }
    public String getDevOaid() { return null; }
    public String getAndroidId() { return null; }
    public String getDevImei() { return null; }
    public String getMacAddress() { return null; }
    public boolean isCanUseAndroidId() { return false; }
    public boolean isCanUseWifiState() { return false; }
    public boolean isCanUsePhoneState() { return false; }
    public boolean isCanUseWriteExternal() { return false; }
    public boolean isCanUseMacAddress() { return false; }
    public boolean isCanUseLocation() { return false; }
    public boolean isCanUseAppList() { return false; }
}
