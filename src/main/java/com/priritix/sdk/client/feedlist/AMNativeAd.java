/*
 * The getters read the ad's item, or an empty item when the ad has none, so they never see a null
 * item. bindAdToView stores the container and listener, adds an optional label, wires the click
 * and close views and checks exposure on every pre-draw of the container. appStatus changes only
 * through setStatus, which posts the change to the main thread. destroy releases the video and
 * drops the container and listener, which turns later exposure checks and clicks into no-ops.
 */
package com.priritix.sdk.client.feedlist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priritix.sdk.client.AMAdMediaListener;
import com.priritix.sdk.client.AMAdMediaView;
import com.priritix.sdk.client.AMError;
import com.priritix.sdk.client.AMViewAd;
import com.priritix.sdk.core.ad.net.Downloader;
import com.priritix.sdk.core.ad.model.ErrorInfo;
import com.priritix.sdk.core.ad.util.MainHandler;
import com.priritix.sdk.core.ad.util.ViewUtils;
import com.priritix.sdk.internal.core.model.AdResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * An AM native ad: the app draws it from the ad's texts and images and binds its views. A tap on
 * a click view is tracked and opens the ad (an app ad downloads its package, with its status
 * changes reported); the ad counts as exposed once its container is half on screen.
 */
public class AMNativeAd extends AMViewAd {
    /**
     * Download states reported through onADStatusChanged: 0 before any download, 4 while one runs,
     * 8 once the package is saved, and 16 after a failed fetch or write.
     */
    public static final int STATUS_NOT_DOWNLOADED = 0, STATUS_DOWNLOADING = 4, STATUS_DOWNLOADED = 8, STATUS_FAILED = 16;
    private final boolean muted;
    private AMNativeInteractionListener listener;
    private View container;
    private AMAdMediaView mediaView;
    private int appStatus;

    public AMNativeAd(AdResponse.Ad ad, boolean muted) {
        super(ad);
        this.muted = muted;
        // Starts from the item's status, so an item with status 8 reads as downloaded before any
        // click.
        this.appStatus = item().appStatus;
    }

    private AdResponse.Ad.Item item() {
        // When the ad has no item, a fresh empty Item is made on each call and the getters read
        // its default values.
        return ad.getItem() != null ? ad.getItem() : new AdResponse.Ad.Item();
    }

    public String getTitle() { return item().getTitle(); }
    public String getDesc() { return item().getDescription(); }
    public String getIconUrl() { return item().getIconUrl(); }
    public String getImageUrl() { return item().getImageUrl(); }
    public List<String> getImageUrlList() { return item().getImageUrls(); }
    public int getPictureWidth() { return item().pictureWidth; }
    public int getPictureHeight() { return item().pictureHeight; }
    /** 1 one image, 2 video, 3 three images. */
    public int getAdPatternType() { return item().patternType; }
    public boolean isVideoAd() { return getAdPatternType() == 2; }
    public boolean isAppAd() { return item().isAppAd; }
    public int getAppStatus() { return appStatus; }
    public String getCTAText() { return item().getActionText(); }

    public int bindAdToView(Context context, View container, FrameLayout.LayoutParams logoParams,
                            List<View> clickViews, View closeView, AMNativeInteractionListener listener) {
        return bindAdToView(context, container, logoParams, clickViews, closeView, null, listener);
    }

    /** Binds the ad to the app's views; 0 when bound, -1 without a container. */
    public int bindAdToView(Context context, final View container, FrameLayout.LayoutParams logoParams,
                            List<View> clickViews, final View closeView, List<View> creativeViews,
                            AMNativeInteractionListener listener) {
        // Returns before touching any view, so a destroyed ad leaves the app's views unwired.
        if (container == null || destroyed) return -1;
        this.container = container;
        this.listener = listener;
        // The label is added only when logoParams are given and the container is a ViewGroup; a
        // plain View container gets no label.
        if (logoParams != null && container instanceof ViewGroup) {
            TextView logo = new TextView(context);
            logo.setText("广告");
            logo.setTextColor(Color.WHITE);
            logo.setBackgroundColor(0x66000000);
            ((ViewGroup) container).addView(logo, logoParams);
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked(v);
            }
        };
        if (clickViews != null) for (View view : clickViews) view.setOnClickListener(click);
        if (creativeViews != null) for (View view : creativeViews) view.setOnClickListener(click);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close only hides the container; the ad stays bound and no listener is told.
                    container.setVisibility(View.GONE);
                }
            });
        }
        // Pre-draw runs each time the container is about to draw, so exposure is caught soon after
        // it becomes visible, and returning true lets drawing go on. The observer is never
        // removed, and trackExposure keeps the report to one.
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                checkExposure();
                return true;
            }
        });
        checkExposure();
        return 0;
    }

    private void checkExposure() {
        if (container != null && listener != null && ViewUtils.isVisibleOnScreen(container) && trackExposure()) {
            listener.onAdExposed();
        }
    }

    private void onClicked(View view) {
        if (destroyed || listener == null) return;
        // App ads whose appInfo has a non-empty downloadUrl start a download. Every other ad,
        // including an app ad without that URL, goes through trackClickAndOpen.
        if (isAppAd() && item().appInfo != null && !TextUtils.isEmpty(item().appInfo.optString("downloadUrl"))) {
            // A click during a running download starts no second one; after a finished or failed
            // download, a click fetches the package again.
            if (appStatus != STATUS_DOWNLOADING) download(view.getContext(), item().appInfo.optString("downloadUrl"));
        } else {
            trackClickAndOpen(view);
        }
        listener.onAdClicked();
    }

    private void setStatus(final int status) {
        // The change is posted, so a getAppStatus call right after a click can still return the
        // old value.
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                appStatus = status;
                if (listener != null) listener.onADStatusChanged(status);
            }
        });
    }

    /** Fetches the app's package into the cache. */
    private void download(final Context context, String url) {
        setStatus(STATUS_DOWNLOADING);
        Downloader.download(url, null, new Downloader.Callback() {
            @Override
            public void onComplete(int code, byte[] data, ErrorInfo error) {
                // A fetch error or a missing body reports STATUS_FAILED, and nothing is written.
                if (error != null || data == null) {
                    setStatus(STATUS_FAILED);
                    return;
                }
                try {
                    // The file name comes from the title's hash, for example am_app_ followed by
                    // the absolute hash and .apk. Ads with the same title therefore share one
                    // file, and a later download overwrites it.
                    FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "am_app_" + Math.abs(getTitle().hashCode()) + ".apk"));
                    out.write(data);
                    out.close();
                    setStatus(STATUS_DOWNLOADED);
                } catch (Exception e) {
                    setStatus(STATUS_FAILED);
                }
            }
        });
    }

    /** Plays the ad's video in the media view. */
    public void bindMediaAdToView(AMAdMediaView view, AMAdMediaListener mediaListener) {
        if (view == null || !isVideoAd()) {
            // A missing view and a non-video ad get the same error; with no media listener,
            // nothing is reported.
            if (mediaListener != null) mediaListener.onVideoError(new AMError(50006, "不是视频广告或视频容器为空"));
            return;
        }
        mediaView = view;
        // The mute setting was fixed when the ad was built from the slot's video config.
        view.play(item().getVideoUrl(), muted, mediaListener);
    }

    public void pauseVideo() {
        if (mediaView != null) mediaView.pause();
    }

    public void resumeVideo() {
        if (mediaView != null) mediaView.resume();
    }

    /** The ad's screen is back in front: its exposure is checked again. */
    public void resume() {
        checkExposure();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mediaView != null) mediaView.release();
        mediaView = null;
        container = null;
        listener = null;
    }
}
