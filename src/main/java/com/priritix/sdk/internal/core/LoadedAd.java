package com.priritix.sdk.internal.core;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * An ad that has loaded and can be shown.
 */
public interface LoadedAd {
    String getTitle();

    int getAdType();

    boolean show(Activity activity, ViewGroup rootview);

    boolean show();
}
