/*
 * Stand-in for the WindMill host's native ad: what the host asks of each ad an adapter hands in,
 * and the listeners the host app sets on it.
 */
package com.velrilio.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrilio.sdk.WindMillError;

import java.util.List;

public abstract class WMNativeAdData {
    public abstract void render();
    public abstract String getCTAText();
    public abstract String getTitle();
    public abstract String getDesc();
    public abstract String getIconUrl();
    public abstract List<String> getImageUrlList();
    public abstract List<WMImage> getImageList();
    public abstract Bitmap getAdLogo();
    public abstract View getExpressAdView();
    public abstract int getInteractionType();
    public abstract int getAdPatternType();
    public abstract int getNetworkId();
    public abstract boolean isExpressAd();
    public abstract boolean isNativeDrawAd();
    public abstract void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes);
    public abstract void bindMediaView(Context context, ViewGroup mediaLayout);
    public abstract void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View dislikeView);
    public abstract void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender render);
    public abstract void setInteractionListener(NativeAdInteractionListener listener);
    public abstract void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback);
    public abstract void setDownloadListener(AppDownloadListener listener);
    public abstract void setMediaListener(NativeADMediaListener listener);
    public abstract void destroy();

    public void setAdLogoParams(FrameLayout.LayoutParams params) {
    }

    public interface NativeAdInteractionListener {
        void onADExposed(String adInfo);
        void onADClicked(String adInfo);
        void onADRenderSuccess(String adInfo, View view, float width, float height);
        void onADError(String adInfo, WindMillError error);
    }

    public interface AppDownloadListener {
        void onIdle();
        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);
        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);
        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);
        void onDownloadFinished(long totalBytes, String fileName, String appName);
        void onInstalled(String fileName, String appName);
    }

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);
    }

    public interface NativeADMediaListener {
        void onVideoLoad();
        void onVideoStart();
        void onVideoPause();
        void onVideoResume();
        void onVideoCompleted();
        void onVideoError(WindMillError error);
    }
}
