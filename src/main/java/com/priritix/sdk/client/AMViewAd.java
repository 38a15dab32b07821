/*
 * Base class for ads drawn from the ad's own item. buildImage loads the item's image into a
 * center-cropped ImageView. trackExposure reports the exposure URLs at most once per ad.
 * trackClickAndOpen reports the click URLs on every call and then opens the item's click URL.
 * destroy only sets a flag, which subclasses check before showing or binding.
 */
package com.priritix.sdk.client;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.priritix.sdk.core.ad.util.ImageHelper;
import com.priritix.sdk.internal.core.model.AdResponse;
import com.priritix.sdk.internal.core.model.ClickInfo;
import com.priritix.sdk.internal.core.track.TrackReporter;

/**
 * An ad shown as a view of its own image (splash, banner): it tracks its exposure once and each
 * click, and a click opens the ad's click URL.
 */
public abstract class AMViewAd implements AMAdInterface {
    protected final AdResponse.Ad ad;
    /**
     * Never reset, so showing the same ad again reports no second exposure.
     */
    private boolean exposed;
    protected boolean destroyed;

    protected AMViewAd(AdResponse.Ad ad) {
        this.ad = ad;
    }

    @Override
    public int getEcpm() {
        return ad.ecpm;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    protected ImageView buildImage(Context context) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        AdResponse.Ad.Item item = ad.getItem();
        // A missing item leaves the ImageView empty rather than failing.
        if (item != null) ImageHelper.setImage(image, item.getImageUrl());
        return image;
    }

    /** True the first time only. */
    protected boolean trackExposure() {
        if (exposed) return false;
        exposed = true;
        if (ad.getItem() != null) TrackReporter.report("onAdExposure", ad.getItem().getExposureTrackUrls());
        // The ad-level URLs (getTrackUrls with 1 here and 0 for clicks) are reported even when the
        // item is missing.
        TrackReporter.report("onAdExposureV", ad.getTrackUrls(1));
        return true;
    }

    protected void trackClickAndOpen(View view) {
        AdResponse.Ad.Item item = ad.getItem();
        ClickInfo info = new ClickInfo();
        info.width = view.getWidth();
        info.height = view.getHeight();
        if (item != null) TrackReporter.reportClick("onAdClick", item.getClickTrackUrls(), info);
        TrackReporter.report("onAdClickV", ad.getTrackUrls(0));
        // Click tracking has already been sent at this point, so a click without a URL is still
        // counted; only the opening is skipped.
        if (item == null || TextUtils.isEmpty(item.getClickUrl())) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getClickUrl()));
        // NEW_TASK lets startActivity work when the view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
    }
}
