package com.priritix.sdk.core.base.util;

import android.content.Context;

/**
 * Sizes for the UI code; the conversion is core.ad.util.ViewUtils.dpToPx.
 */
public class DimensionUtils {
    public static int dpToPx(Context context, double dp) {
        return com.priritix.sdk.core.ad.util.ViewUtils.dpToPx(context, dp);
    }
}
