package com.priritix.sdk.core.base.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.priritix.sdk.core.ad.util.ImageHelper;

/**
 * View helpers of the UI code.
 */
public class ViewUtils {
    /** Loads an image URL into the view (nothing for an empty URL). */
    public static void loadImage(ImageView view, String url) {
        ImageHelper.setImage(view, url);
    }

    /**
     * A rounded background fading from the colour to a lighter one along angle (0: left to right,
     * 90: bottom to top, 180: right to left, 270: top to bottom).
     */
    public static void setGradientBackground(View view, Context context, int alpha, int red, int green, int blue, int angle) {
        int from = Color.argb(alpha, red, green, blue);
        int to = Color.argb(alpha, red + (255 - red) / 3, green + (255 - green) / 3, blue + (255 - blue) / 3);
        GradientDrawable.Orientation orientation;
        switch (((angle % 360) + 360) % 360) {
            case 90: orientation = GradientDrawable.Orientation.BOTTOM_TOP; break;
            case 180: orientation = GradientDrawable.Orientation.RIGHT_LEFT; break;
            case 270: orientation = GradientDrawable.Orientation.TOP_BOTTOM; break;
            default: orientation = GradientDrawable.Orientation.LEFT_RIGHT; break;
        }
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{from, to});
        drawable.setCornerRadius(DimensionUtils.dpToPx(context, 24));
        view.setBackground(drawable);
    }
}
