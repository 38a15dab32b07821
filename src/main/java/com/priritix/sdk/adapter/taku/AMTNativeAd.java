/*
 * Wraps one AMNativeAd as a self-rendered AnyThink CustomNativeAd. The constructor copies the
 * title, text, images and a call-to-action label into the base class, and prepare later binds the
 * ad to the host's views. The object is also the ad's interaction listener, so clicks and
 * exposures reported by the AM SDK arrive at onAdClicked and onAdExposed and are forwarded as
 * notify calls. For video ads, getAdMediaView creates the media view that prepare then binds, so
 * it has to be called first. clear drops the view references, and destroy also releases the ad.
 */
package com.priritix.sdk.adapter.taku;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priritix.sdk.client.AMAdMediaListener;
import com.priritix.sdk.client.AMAdMediaView;
import com.priritix.sdk.client.AMError;
import com.priritix.sdk.client.feedlist.AMNativeAd;
import com.priritix.sdk.client.feedlist.AMNativeInteractionListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;
import java.util.Map;

public class AMTNativeAd extends CustomNativeAd implements AMNativeInteractionListener {
    private final String TAG = "JHNADTAG";
    private Context context;
    private AMNativeAd nativeAdData;
    private ViewGroup adContainer;
    private AMAdMediaView mediaAdView;

    public AMTNativeAd(Context context, AMNativeAd nativeAdData) {
        this.context = context;
        this.nativeAdData = nativeAdData;
        // Extras from the AM ad are merged into any network info map the base already holds,
        // replacing values under the same keys; when there is no map, the extras map itself is
        // installed.
        Map<String, Object> extraMap = AMTAdapterGlobal.getExtrasMap(nativeAdData);
        Map<String, Object> infoMap = getNetworkInfoMap();
        if (infoMap != null) {
            infoMap.putAll(extraMap);
        } else {
            setNetworkInfoMap(extraMap);
        }
        setAdData();
    }

    private void setAdData() {
        setTitle(nativeAdData.getTitle());
        setDescriptionText(nativeAdData.getDesc());
        setIconImageUrl(nativeAdData.getIconUrl());
        setMainImageUrl(nativeAdData.getImageUrl());
        setImageUrlList(nativeAdData.getImageUrlList());
        // Goes through the overridden getter below, so the label is computed from nativeAdData
        // rather than read back from the base.
        setCallToActionText(getCallToActionText());
        // Pattern type 2 sets source type "1"; every other pattern sets "2".
        mAdSourceType = nativeAdData.getAdPatternType() == 2 ? "1" : "2";
    }

    @Override
    public void clear(final View view) {
        super.clear(view);
        // Pauses the video but keeps nativeAdData, so the same ad can be prepared again after
        // clear, unlike after destroy.
        onPause();
        mediaAdView = null;
        adContainer = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeAdData != null) {
            nativeAdData.destroy();
            nativeAdData = null;
        }
        mediaAdView = null;
        context = null;
        // Empties the container before dropping it, so no ad views stay attached to it.
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
    }

    @Override
    public View getAdMediaView(Object... objects) {
        if (nativeAdData != null) {
            // Only video ads get an AM media view; each call replaces the stored one, and prepare
            // binds whichever view was created last.
            if (nativeAdData.isVideoAd()) {
                mediaAdView = new AMAdMediaView(context);
                return mediaAdView;
            } else {
                return super.getAdMediaView(objects);
            }
        } else {
            return super.getAdMediaView(objects);
        }
    }

    @Override
    public String getCallToActionText() {
        boolean isDownloadAd = false;// 下载类广告
        int appStatus = 0;
        if (nativeAdData != null) {
            isDownloadAd = nativeAdData.isAppAd();
            appStatus = nativeAdData.getAppStatus();
        }
        String label = "浏览";
        // Non-app ads always show "浏览". For app ads the status picks the label: 0, 4 and 16 give
        // "下载", 1 gives "启动", 2 gives "更新" and 8 gives "安装"; any other status keeps "浏览".
        if (isDownloadAd) {
            switch (appStatus) {
                case AMNativeAd.STATUS_NOT_DOWNLOADED:
                case AMNativeAd.STATUS_DOWNLOADING:
                    label = "下载";
                    break;
                case 1:
                    label = "启动";
                    break;
                case 2:
                    label = "更新";
                    break;
                case AMNativeAd.STATUS_DOWNLOADED:
                    label = "安装";
                    break;
                case AMNativeAd.STATUS_FAILED:
                    label = "下载";
                    break;
            }
        }
        return label;
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        LogHelper.i(TAG, "getCustomAdContainer #3 enter adContainer = " + adContainer);
        // Created once and then reused; prepare binds the ad into this container when it exists,
        // instead of into the view it is given.
        if (adContainer == null) {
            adContainer = new FrameLayout(context);
        }
        return adContainer;
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    @Override
    public void onADStatusChanged(int status) {

    }

    @Override
    public void onAdClicked() {
        LogHelper.i(TAG, "onADClicked");
        // Reached because this object is passed as the listener in bindAdToView.
        notifyAdClicked();
    }

    @Override
    public void onAdError(AMError error) {
        LogHelper.i(TAG, "onAdError " + error);
    }

    @Override
    public void onAdExposed() {
        LogHelper.i(TAG, "onADExposed");
        notifyAdImpression();
    }

    @Override
    public void onLoadApkProgress(int progress) {

    }

    @Override
    public void onPause() {
        if (nativeAdData != null) {
            nativeAdData.pauseVideo();
        }
    }

    @Override
    public void onResume() {
        if (nativeAdData != null) {
            // Resumes the ad itself and then its video, while onPause only pauses the video.
            nativeAdData.resume();
            nativeAdData.resumeVideo();
        }
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo prepareInfo) {
        LogHelper.i(TAG, "prepare #3 enter adContainer = " + adContainer + ", view = " + view);
        if (view == null) {
            return;
        }
        List<View> clickViews = prepareInfo.getClickViewList();
        FrameLayout.LayoutParams layoutParams = prepareInfo.getChoiceViewLayoutParams();
        View closeView = prepareInfo.getCloseView();
        // The result code is only logged; video binding runs whatever its value.
        int result = nativeAdData.bindAdToView(view.getContext(), adContainer != null ? adContainer : view, layoutParams, clickViews, closeView, this);
        LogHelper.i(TAG, "result = " + result);
        try {
            if (nativeAdData.isVideoAd()) {
                // Any exception from binding the media view is caught and dropped, so the native
                // binding above stays in place.
                nativeAdData.bindMediaAdToView(mediaAdView, new AMAdMediaListener() {
                    @Override
                    public void onVideoInit() {

                    }

                    @Override
                    public void onVideoLoading() {

                    }

                    @Override
                    public void onVideoReady() {

                    }

                    @Override
                    public void onVideoLoaded(int videoDuration) {

                    }

                    @Override
                    public void onVideoError(AMError error) {

                    }

                    @Override
                    public void onVideoStart() {
                        // Only video start and completion reach the base class; the other playback
                        // events are ignored.
                        notifyAdVideoStart();
                    }

                    @Override
                    public void onVideoPause() {

                    }

                    @Override
                    public void onVideoResume() {

                    }

                    @Override
                    public void onVideoCompleted() {
                        notifyAdVideoEnd();
                    }

                    @Override
                    public void onVideoStop() {

                    }

                    @Override
                    public void onVideoClicked() {

                    }
                });
            }
        } catch (Exception e) {
        }

    }
}
