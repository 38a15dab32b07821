/*
 * Provides small view helpers for rendered ads: dp-to-pixel rounding, a half-visible check, a
 * footer row of icon and text, and exposure data taken from a view's current size.
 */
package com.priritix.sdk.core.ad.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritix.sdk.core.ad.widget.ExposureInfo;

import java.util.List;
import java.util.Map;

/**
 * View helpers of the AM render: sizes, on-screen checks, the footer line and exposure data.
 */
public class ViewUtils {
    public static int dpToPx(Context context, double dp) {
        // Adding 0.5 before truncating rounds to nearest: 12 dp at density 2.625 is 31.5, giving
        // 32 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    /** Shown, attached, and at least half of it on screen. */
    public static boolean isVisibleOnScreen(View view) {
        if (view == null || !view.isShown() || view.getWindowToken() == null) return false;
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) return false;
        // Areas are computed as long so large views cannot overflow int.
        long visible = (long) rect.width() * rect.height();
        long total = (long) view.getWidth() * view.getHeight();
        // A zero-size view counts as not visible; e.g. 1080×1920 with 1080×960 visible is exactly
        // half and passes.
        return total > 0 && visible * 2 >= total;
    }

    /** A line under the ad with its icon and text, or null without text. height -1: wrap. */
    public static View createFooterView(Context context, String text, Bitmap icon, int height, int textColor) {
        if (TextUtils.isEmpty(text)) return null;
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER_VERTICAL);
        // Width fills the parent; height -1 maps to wrap content (-2), and any other value is used
        // as pixels.
        footer.setLayoutParams(new LinearLayout.LayoutParams(-1, height == -1 ? -2 : height));
        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageBitmap(icon);
            // The optional icon is 12 dp square and comes before the 11 sp text.
            footer.addView(iconView, new LinearLayout.LayoutParams(dpToPx(context, 12), dpToPx(context, 12)));
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        footer.addView(textView);
        return footer;
    }

    public static ExposureInfo buildExposureInfo(View root, View image, List<String> trackData, Map<String, String> trackExtra) {
        ExposureInfo info = new ExposureInfo();
        info.trackUrls = trackData;
        info.trackExtra = trackExtra;
        // A null root leaves the size 0×0, so the size macros are filled with 0.
        if (root != null) {
            info.viewWidth = root.getWidth();
            info.viewHeight = root.getHeight();
        }
        return info;
    }
}
