/*
 * Builds a banner view from the ad image with a close label in the top right corner, puts it in
 * place of the container's children and reports exposure once. A tap on the banner reports the
 * click and opens the click URL before the listener is told. A tap on the close label removes only
 * this banner.
 */
package com.priritix.sdk.client.banner;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priritix.sdk.client.AMError;
import com.priritix.sdk.client.AMViewAd;
import com.priritix.sdk.internal.core.model.AdResponse;

/**
 * An AM banner: the ad's image with a close mark, shown in the slot's container.
 */
public class AMBannerAd extends AMViewAd {
    private final AMBannerAdInteractionListener listener;

    public AMBannerAd(AdResponse.Ad ad, AMBannerAdInteractionListener listener) {
        super(ad);
        this.listener = listener;
    }

    public void showIn(final ViewGroup container) {
        // A null container or a destroyed ad is reported through onAdError rather than thrown.
        if (container == null || destroyed) {
            listener.onAdError(new AMError(50003, "广告展示失败,容器缺失!"));
            return;
        }
        final FrameLayout banner = new FrameLayout(container.getContext());
        banner.addView(buildImage(container.getContext()), new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(container.getContext());
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x99000000);
        close.setPadding(16, 4, 16, 4);
        banner.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClickAndOpen(v);
                listener.onAdClicked();
                listener.onADLeftApplication();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the banner view is removed and the ad is not destroyed, so a later showIn
                // can add it again without a second exposure report.
                container.removeView(banner);
                listener.onAdClosed();
            }
        });
        // Any earlier banner or other view in the container is removed first.
        container.removeAllViews();
        container.addView(banner, new ViewGroup.LayoutParams(-1, -2));
        if (trackExposure()) listener.onAdExposed();
    }
}
