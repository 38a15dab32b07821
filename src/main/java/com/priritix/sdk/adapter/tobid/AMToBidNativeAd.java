/*
 * Exposes one AMNativeAd as the framework's WMNativeAdData. It maps the ad's text, images and
 * pattern type to the framework's getters, and relays the ad's click, exposure, error,
 * download-status and video callbacks to the framework listeners and the owning
 * WMCustomNativeAdapter. connectAdToView creates amAdContainer and renders into it, and
 * bindViewForInteraction does nothing until that container exists, so it must be called after
 * connectAdToView. Listener fields are set through the setters and read only when a callback
 * fires, so a listener set after binding still receives later events. Every getter returns a
 * fallback value when amNativeAd is null.
 */
package com.priritix.sdk.adapter.tobid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priritix.sdk.client.AMAdMediaListener;
import com.priritix.sdk.client.AMAdMediaView;
import com.priritix.sdk.client.AMError;
import com.priritix.sdk.client.feedlist.AMNativeAd;
import com.priritix.sdk.client.feedlist.AMNativeInteractionListener;
import com.czhj.sdk.common.utils.ImageManager;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMImage;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class AMToBidNativeAd extends WMNativeAdData {
    private final String TAG = "AMToBidNATAG";
    /**
     * Null-checked by every method before use.
     */
    AMNativeAd amNativeAd;
    /**
     * Held weakly so this ad data object does not keep the Activity alive.
     */
    WeakReference<Activity> activityWeakReference;
    /**
     * Created by connectAdToView and used as the root view that bindViewForInteraction binds the
     * AM ad to.
     */
    private FrameLayout amAdContainer;
    private WMCustomNativeAdapter wmCustomNativeAdapter;
    private NativeAdInteractionListener nativeAdInteractionListener;
    private AppDownloadListener downloadListener;
    private DislikeInteractionCallback dislikeInteractionCallback;
    private NativeADMediaListener nativeADMediaListener;
    /**
     * Null until setAdLogoParams is called, and passed as-is to bindAdToView.
     */
    private FrameLayout.LayoutParams logoParams;

    public AMToBidNativeAd(WMCustomNativeAdapter wmCustomNativeAdapter, AMNativeAd amNativeAd) {
        this.wmCustomNativeAdapter = wmCustomNativeAdapter;
        this.amNativeAd = amNativeAd;
    }

    @Override
    public void render() {

    }

    /**
     * Every image reports the ad's single picture width and height, whatever its URL, and always
     * claims to be valid.
     */
    private WMImage createWMImage(final String url, final AMNativeAd ad) {
        return new WMImage() {
            @Override
            public final String getImageUrl() {
                return url;
            }

            @Override
            public final int getHeight() {
                return ad.getPictureHeight();
            }

            @Override
            public final int getWidth() {
                return ad.getPictureWidth();
            }


            @Override
            public final boolean isValid() {
                return true;
            }
        };
    }


    /**
     * defaultImageId serves as both the placeholder and the error image. Pattern 1 loads the single
     * URL into the first view. Pattern 3 pairs URLs with views up to the shorter list, so 3 URLs
     * and 2 views binds 2. Other patterns bind nothing, and exceptions are swallowed.
     */
    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageId) {

        try {
            // Returns early with nothing to bind to, before the pattern type is read.
            if (amNativeAd == null || imageViews == null || imageViews.isEmpty()) {
                return;
            }
            // This branch tests the raw AM pattern type (1 or 3), not the remapped value from
            // getAdPatternType.
            if (amNativeAd.getAdPatternType() == 1) {
                String url = amNativeAd.getImageUrl();
                if (!TextUtils.isEmpty(url)) {

                    ImageManager.with(context)
                            .load(url)
                            .placeholder(defaultImageId)    // default image when loading
                            .error(defaultImageId)          // default image when fail loading
                            .into(imageViews.get(0));
                }
            } else if (amNativeAd.getAdPatternType() == 3) {
                if (amNativeAd.getImageUrlList() != null) {
                    int size = Math.min(imageViews.size(), amNativeAd.getImageUrlList().size());
                    for (int j = 0; j < size; j++) {
                        String url = amNativeAd.getImageUrlList().get(j);
                        ImageView view = imageViews.get(j);
                        ImageManager.with(context)
                                .load(url)
                                .placeholder(defaultImageId)    // default image when loading
                                .error(defaultImageId)          // default image when fail loading
                                .into(view);
                    }
                }
            }
        } catch (Exception e) {

        }


    }

    @Override
    public String getCTAText() {
        // With no ad, a fixed built-in label is returned instead of null.
        return amNativeAd != null ? amNativeAd.getCTAText() : "查看详情";
    }

    @Override
    public void bindMediaView(Context context, ViewGroup viewGroup) {
        TDLogUtils.i(TAG, "bindMediaView enter ");
        if (amNativeAd == null) {
            return;
        }

        // Stays null only when viewGroup is null, which selects the error branch below.
        AMAdMediaView adMediaView = null;
        if (viewGroup != null) {
            adMediaView = new AMAdMediaView(context);
            adMediaView.setBackgroundColor(Color.BLACK);
            ViewGroup.LayoutParams layoutParams = adMediaView.getLayoutParams();
            // A freshly built view has no layout params, so full width by wrap-content height is
            // used.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Clears whatever the container held before, so only this media view is shown.
            viewGroup.removeAllViews();
            viewGroup.addView(adMediaView, layoutParams);
        }
        if (adMediaView != null) {
            amNativeAd.bindMediaAdToView(
                    adMediaView,
                    new AMAdMediaListener() {
                        @Override
                        public void onVideoInit() {

                        }

                        @Override
                        public void onVideoLoaded(int videoDuration) {
                            TDLogUtils.i(TAG, "onVideoLoaded");
                            // The media listener is looked up when each event fires, so one set
                            // later is still used.
                            if (nativeADMediaListener != null) {
                                nativeADMediaListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoReady() {

                        }

                        @Override
                        public void onVideoLoading() {

                        }

                        @Override
                        public void onVideoStart() {
                            TDLogUtils.i(TAG, "onVideoStart");
                            if (nativeADMediaListener != null) {
                                nativeADMediaListener.onVideoStart();
                            }
                        }

                        @Override
                        public void onVideoPause() {
                            TDLogUtils.i(TAG, "onVideoPause");
                            if (nativeADMediaListener != null) {
                                nativeADMediaListener.onVideoPause();
                            }
                        }

                        @Override
                        public void onVideoResume() {
                            TDLogUtils.i(TAG, "onVideoResume");
                            if (nativeADMediaListener != null) {
                                nativeADMediaListener.onVideoResume();
                            }
                        }

                        @Override
                        public void onVideoStop() {

                        }

                        @Override
                        public void onVideoClicked() {

                        }

                        @Override
                        public void onVideoCompleted() {
                            TDLogUtils.i(TAG, "onVideoCompleted");
                            if (nativeADMediaListener != null) {
                                nativeADMediaListener.onVideoCompleted();
                            }
                        }

                        @Override
                        public void onVideoError(AMError adError) {
                            TDLogUtils.i(TAG, "onVideoError " + adError);
                            if (nativeADMediaListener != null) {
                                // AM errors are converted to WindMillError for the media listener.
                                nativeADMediaListener.onVideoError(AMToBidGlobal.makeWindMillError(adError));
                            }
                        }
                    }
            );
        } else {
            TDLogUtils.i(TAG, "bindMediaView err :" + "视频容器为空 ");
            if (nativeADMediaListener != null) {
                // A missing container is reported as a video error with code -2510 instead of
                // failing silently.
                nativeADMediaListener.onVideoError(new WindMillError(-2510, "视频容器为空!"));
            }

        }
    }

    @Override
    public View getExpressAdView() {
        return null;
    }

    @Override
    public int getInteractionType() {
        if (amNativeAd != null) {
            // App ads map to 1 and all others to 2. With no ad the result is 0.
            return amNativeAd.isAppAd() ? 1 : 2;
        }
        return 0;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public boolean isExpressAd() {
        return false;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public int getAdPatternType() {
        // Maps AM pattern types to framework types: 1 becomes 2, 3 stays 3, 2 becomes 4, and any
        // other value becomes 0. For example, AM type 2 makes connectAdToView ask the render for a
        // type-4 view.
        if (amNativeAd != null) {
            int type = amNativeAd.getAdPatternType();
            if (type == 1) {
                return 2;
            } else if (type == 3) {
                return 3;
            } else if (type == 2) {
                return 4;
            }
            return 0;
        }
        return 0;
    }


    @Override
    public void setAdLogoParams(FrameLayout.LayoutParams logoParams) {
        this.logoParams = logoParams;

    }

    @Override
    public int getNetworkId() {
        // Always 0 here.
        return 0;
    }

    @Override
    public void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View dislikeView) {
        TDLogUtils.i(TAG, "bindViewForInteraction enter ");
        // Requires connectAdToView to have created amAdContainer first; otherwise no binding and
        // no dislike handler are set.
        if (amNativeAd != null && amAdContainer != null) {
            // Click and creative views are passed through unchanged, and the fifth argument is
            // always null.
            amNativeAd.bindAdToView(context, amAdContainer, logoParams, clickViews, null, creativeViews, new AMNativeInteractionListener() {
                @Override
                public void onAdClicked() {
                    // The interaction listener and the adapter are notified independently, so
                    // either one alone still receives the click.
                    if (nativeAdInteractionListener != null && wmCustomNativeAdapter != null) {
                        nativeAdInteractionListener.onADClicked(wmCustomNativeAdapter.getAdInFo(AMToBidNativeAd.this));
                    }
                    if (wmCustomNativeAdapter != null) {
                        wmCustomNativeAdapter.callNativeAdClick(AMToBidNativeAd.this);
                    }
                }


                @Override
                public void onADStatusChanged(int i) {
                    // The argument i is ignored; the current status is read from the ad instead.
                    // Each download callback receives fixed byte counts (1000 total, 500 done) and
                    // empty file and app names, not values taken from the ad.
                    if (amNativeAd != null && downloadListener != null) {
                        int status = amNativeAd.getAppStatus();
                        long downloadTotalBytes = 1000;
                        long downloadBytes = 500;
                        String fileName = "";
                        String appName = "";
                        switch (status) {
                            case AMNativeAd.STATUS_NOT_DOWNLOADED:   //未下载
                                downloadListener.onIdle();
                                break;

                            case 1:  //已安装
                                downloadListener.onInstalled(fileName, appName);
                                break;

                            case 32: //下载暂停
                                downloadListener.onDownloadPaused(downloadTotalBytes, downloadBytes, fileName, appName);
                                break;

                            case AMNativeAd.STATUS_FAILED:    //下载失败
                                downloadListener.onDownloadFailed(downloadTotalBytes, downloadBytes, fileName, appName);
                                break;

                            case AMNativeAd.STATUS_DOWNLOADING:  //下载中
                                downloadListener.onDownloadActive(downloadTotalBytes, downloadBytes, fileName, appName);
                                break;

                            case AMNativeAd.STATUS_DOWNLOADED: //下载完成
                                downloadListener.onDownloadFinished(downloadTotalBytes, fileName, appName);
                                break;
                            // Any other status value produces no callback.
                            default:
                                break;
                        }
                    }
                }

                @Override
                public void onAdExposed() {
                    if (nativeAdInteractionListener != null && wmCustomNativeAdapter != null) {
                        nativeAdInteractionListener.onADExposed(wmCustomNativeAdapter.getAdInFo(AMToBidNativeAd.this));
                    }
                    if (wmCustomNativeAdapter != null) {
                        wmCustomNativeAdapter.callNativeAdShow(AMToBidNativeAd.this);
                    }
                }

                @Override
                public void onAdError(AMError adError) {
                    if (nativeAdInteractionListener != null) {
                        // The ad info comes from the adapter, so the listener is called only when
                        // an adapter is present.
                        if (wmCustomNativeAdapter != null) {
                            nativeAdInteractionListener.onADError(wmCustomNativeAdapter.getAdInFo(AMToBidNativeAd.this), AMToBidGlobal.makeWindMillError(adError));
                        }
                    }
                    if (wmCustomNativeAdapter != null) {
                        // The same AM error is converted twice: to a WindMillError for the
                        // listener and to an adapter error for the adapter.
                        wmCustomNativeAdapter.callNativeAdShowError(AMToBidNativeAd.this, AMToBidGlobal.makeAdapterError(adError));
                    }
                }

                @Override
                public void onLoadApkProgress(int i) {

                }
            });

            // Each click on dislikeView reports selection 0 with the fixed tag "am".
            if (dislikeView != null) {
                dislikeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dislikeInteractionCallback != null) {
                            dislikeInteractionCallback.onSelected(0, "am", true);
                        }
                    }
                });
            }
        }
    }

    @Override
    public List<String> getImageUrlList() {
        if (amNativeAd == null) {
            return null;
        }

        // A non-empty single URL is wrapped in a new one-element list. Otherwise the AM list is
        // returned directly and may be null.
        if (!TextUtils.isEmpty(amNativeAd.getImageUrl())) {//单图
            List<String> imageUrls = new ArrayList<>();
            imageUrls.add(amNativeAd.getImageUrl());
            return imageUrls;

        } else {   //3图
            return amNativeAd.getImageUrlList();
        }
    }

    @Override
    public List<WMImage> getImageList() {
        if (amNativeAd == null) {
            return null;
        }
        // Unlike getImageUrlList, this returns an empty list rather than null when the ad has no
        // images.
        List<WMImage> wmImages = new ArrayList<>();
        if (!TextUtils.isEmpty(amNativeAd.getImageUrl())) {//单图
            wmImages.add(createWMImage(amNativeAd.getImageUrl(), amNativeAd));
        } else {   //3图
            if (amNativeAd.getImageUrlList() != null) {
                for (int i = 0; i < amNativeAd.getImageUrlList().size(); i++) {
                    wmImages.add(createWMImage(amNativeAd.getImageUrlList().get(i), amNativeAd));
                }
            }
        }
        return wmImages;
    }

    @Override
    public String getIconUrl() {
        // Empty string fallback, used the same way by getDesc and getTitle.
        return amNativeAd != null ? amNativeAd.getIconUrl() : "";
    }

    @Override
    public String getDesc() {
        return amNativeAd != null ? amNativeAd.getDesc() : "";
    }

    @Override
    public String getTitle() {
        return amNativeAd != null ? amNativeAd.getTitle() : "";
    }

    @Override
    public void destroy() {
        // Only the AM ad is released; the containers and listeners are left as they are.
        if (amNativeAd != null) {
            amNativeAd.destroy();
        }
    }

    /**
     * Replaces the contents of wmNativeAdContainer with a fresh FrameLayout. The render view is
     * attached to it before renderAdView fills it in. With no container yet, nothing is rendered.
     */
    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer wmNativeAdContainer, WMNativeAdRender wmNativeAdRender) {
        activityWeakReference = new WeakReference<Activity>(activity);
        // With a null container, amAdContainer keeps any earlier value, so a previously connected
        // container can still be rendered into.
        if (wmNativeAdContainer != null) {
            amAdContainer = new FrameLayout(activity);
            wmNativeAdContainer.removeAllViews();
            wmNativeAdContainer.addView(amAdContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (wmNativeAdRender != null && amAdContainer != null) {
            // The framework render builds its view for the remapped pattern type.
            View renderAdView = wmNativeAdRender.createView(activity, getAdPatternType());
            // Clears any earlier render before adding the new view.
            amAdContainer.removeAllViews();
            amAdContainer.addView(renderAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            wmNativeAdRender.renderAdView(renderAdView, this);

        }
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener nativeAdInteractionListener) {
        // Stored for the click, exposure and error callbacks set up in bindViewForInteraction.
        this.nativeAdInteractionListener = nativeAdInteractionListener;
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback dislikeInteractionCallback) {
        // Only the callback is kept; the Activity argument is not used.
        this.dislikeInteractionCallback = dislikeInteractionCallback;
    }

    @Override
    public void setDownloadListener(AppDownloadListener appDownloadListener) {
        // Read by onADStatusChanged each time the AM ad reports a status change.
        this.downloadListener = appDownloadListener;

    }

    @Override
    public void setMediaListener(NativeADMediaListener nativeADMediaListener) {
        this.nativeADMediaListener = nativeADMediaListener;
    }


}
