package com.priritix.sdk.core.ad.model;

import android.graphics.Bitmap;

/**
 * The "ad" mark shown on a rendered ad: a resource, or else a bitmap.
 */
public class AdLogo {
    public int resId;
    public Bitmap bitmap;
}
