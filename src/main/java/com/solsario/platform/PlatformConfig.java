/*
 * Reads the app's manifest meta-data through the package manager. It returns an empty Bundle when
 * the manifest has none or the package lookup fails, so callers never get null.
 */
package com.solsario.platform;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.solsario.utilities.DodActivityManagerHelper;

/**
 * The app's manifest meta-data.
 */
public class PlatformConfig {
    public static Bundle GetMetaData() {
        Application app = DodActivityManagerHelper.getApplication();
        try {
            Bundle metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
