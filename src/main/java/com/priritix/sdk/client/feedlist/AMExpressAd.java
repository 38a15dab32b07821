/*
 * Wraps one ad for NativeAdRender. The constructor copies the item's title, description, image and
 * exposure URLs into an AdData. setInteractionListener forwards the renderer's events to the app's
 * listener, with this ad as the source. render builds the view that getView returns. Set the
 * interaction listener before render, because a render that throws only notifies a listener that
 * is already set.
 */
package com.priritix.sdk.client.feedlist;

import android.content.Context;
import android.view.View;

import com.priritix.sdk.client.AMAdInterface;
import com.priritix.sdk.client.AMError;
import com.priritix.sdk.core.ad.model.AdData;
import com.priritix.sdk.internal.core.model.AdResponse;
import com.priritix.sdk.nativead.NativeAdRender;

/**
 * An AM express ad: the SDK renders it itself through NativeAdRender; a render that throws is a
 * render failure.
 */
public class AMExpressAd implements AMAdInterface {
    private final AdResponse.Ad ad;
    private final NativeAdRender render;
    private AMExpressInteractionListener listener;
    private ExpressMediaListener mediaListener;
    /**
     * Null until render succeeds, and null again after destroy.
     */
    private View view;

    public AMExpressAd(Context context, AdResponse.Ad ad) {
        this.ad = ad;
        this.render = new NativeAdRender(context);
        AdResponse.Ad.Item item = ad.getItem();
        AdData data = new AdData();
        // Without an item, the AdData is rendered with its fields unset.
        if (item != null) {
            data.title = item.getTitle();
            data.description = item.getDescription();
            data.imageUrl = item.getImageUrl();
            data.trackData = item.getExposureTrackUrls();
        }
        render.setData(data);
    }

    public void setInteractionListener(final AMExpressInteractionListener interactionListener) {
        this.listener = interactionListener;
        render.setListener(new NativeAdRender.RenderListener() {
            public void onRenderSuccess() { listener.onRenderSuccess(AMExpressAd.this); }
            // Render errors that NativeAdRender reports become AMError code 50007 through
            // onAdError; this is separate from onRenderFail, which covers a render that throws.
            public void onError(String msg) { listener.onAdError(new AMError(50007, msg)); }
            public void onClose() { listener.onAdClosed(AMExpressAd.this); }
            public void onExposure() { listener.onAdExposed(AMExpressAd.this); }
            public void onAdClick() { listener.onAdClicked(AMExpressAd.this); }
        });
    }

    public void setMediaListener(ExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void render() {
        try {
            render.render();
            // The view is read only after render returns without throwing; a throw leaves view as
            // it was.
            view = render.getView();
        } catch (Throwable t) {
            // Catching Throwable, not just Exception, means errors thrown inside rendering also
            // end in onRenderFail.
            if (listener != null) listener.onRenderFail(this);
        }
    }

    public View getView() {
        return view;
    }

    @Override
    public int getEcpm() {
        return ad.ecpm;
    }

    @Override
    public void destroy() {
        // After this, getView returns null until render is called again.
        render.unbind();
        view = null;
    }

    public interface ExpressMediaListener {
        void onVideoInit(AMExpressAd ad);
        void onVideoLoading(AMExpressAd ad);
        void onVideoCached(AMExpressAd ad);
        void onVideoReady(AMExpressAd ad, long videoDuration);
        void onVideoStart(AMExpressAd ad);
        void onVideoPause(AMExpressAd ad);
        void onVideoComplete(AMExpressAd ad);
        void onVideoError(AMExpressAd ad, AMError error);
        void onVideoPageOpen(AMExpressAd ad);
        void onVideoPageClose(AMExpressAd ad);
    }
}
