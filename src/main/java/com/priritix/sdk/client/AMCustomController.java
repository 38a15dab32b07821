package com.priritix.sdk.client;

import android.content.pm.PackageInfo;
import android.location.Location;

import java.util.List;

/**
 * What the app lets the AM SDK read of the device. By default it may read nothing and is handed
 * no device data; the app overrides what it allows.
 */
public abstract class AMCustomController {
    public List<PackageInfo> getInstalledPackages() { return null; }
    public Location getLocation() { return null; }
    public String getDevOaid() { return null; }
    public String getAndroidId() { return null; }
    public String getImei() { return null; }
    public String getMacAddress() { return null; }
    public boolean canUseAndroidId() { return false; }
    public boolean canUseNetworkState() { return false; }
    public boolean canUsePhoneState() { return false; }
    public boolean canUseStoragePermission() { return false; }
    public boolean canUseMacAddress() { return false; }
    public boolean canReadLocation() { return false; }
    public boolean canReadInstalledPackages() { return false; }
}
