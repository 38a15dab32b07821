/*
 * Wraps one pre-rendered AMExpressAd so the mediation layer can handle it as WMNativeAdData. The
 * constructor registers interaction and media listeners on the wrapped ad. Those listeners forward
 * each event to the WM listeners stored through the setter methods and, for exposure, error and
 * click, to the WMCustomNativeAdapter's callNativeAd* methods. Listener fields are read when an
 * event fires, so a listener set after construction still gets later events. The ad's content
 * comes from getExpressAdView after render(), so the asset getters return empty strings or null
 * and the bind methods do nothing.
 */
package com.priritix.sdk.adapter.tobid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priritix.sdk.client.AMError;
import com.priritix.sdk.client.feedlist.AMExpressAd;
import com.priritix.sdk.client.feedlist.AMExpressInteractionListener;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMImage;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

import java.util.List;

public final class AMToBidExpressAd extends WMNativeAdData {


    private final String TAG = "AMToBidNATAG";
    /**
     * The listener fields start as null and are filled by the setters below; an event that fires
     * while the matching field is null is dropped for that listener.
     */
    private WMNativeAdData.NativeAdInteractionListener nativeAdInteractionListener;
    private WMNativeAdData.DislikeInteractionCallback dislikeInteractionCallback;
    private WMNativeAdData.NativeADMediaListener nativeADMediaListener;
    private WMCustomNativeAdapter wmCustomNativeAdapter;
    AMExpressAd amExpressAd;

    public AMToBidExpressAd(WMCustomNativeAdapter wmCustomNativeAdapter, AMExpressAd amExpressAd) {
        this.wmCustomNativeAdapter = wmCustomNativeAdapter;
        this.amExpressAd = amExpressAd;
        // Registered in the constructor so that exposure, click and render events are forwarded
        // from the moment the wrapper exists, before any caller has set its own listeners.
        amExpressAd.setInteractionListener(new AMExpressInteractionListener() {
            @Override
            public void onAdExposed(AMExpressAd ad) {
                // The app listener is called only when the adapter is also present, because the ad
                // info it receives comes from wmCustomNativeAdapter.getAdInFo.
                if (nativeAdInteractionListener != null && wmCustomNativeAdapter != null) {
                    nativeAdInteractionListener.onADExposed(wmCustomNativeAdapter.getAdInFo(AMToBidExpressAd.this));
                }
                // The adapter is notified separately, so the show is recorded even when no app
                // listener has been set.
                if (wmCustomNativeAdapter != null) {
                    wmCustomNativeAdapter.callNativeAdShow(AMToBidExpressAd.this);
                }
            }

            @Override
            public void onAdError(AMError error) {
                // The same AMError is converted twice: into a WindMillError for the app listener
                // and into a WMAdapterError for the adapter's show-error path.
                if (nativeAdInteractionListener != null && wmCustomNativeAdapter != null) {
                    nativeAdInteractionListener.onADError(wmCustomNativeAdapter.getAdInFo(AMToBidExpressAd.this), AMToBidGlobal.makeWindMillError(error));
                }
                if (wmCustomNativeAdapter != null) {
                    wmCustomNativeAdapter.callNativeAdShowError(AMToBidExpressAd.this, AMToBidGlobal.makeAdapterError(error));
                }
            }

            @Override
            public void onAdClicked(AMExpressAd ad) {
                if (nativeAdInteractionListener != null && wmCustomNativeAdapter != null) {
                    nativeAdInteractionListener.onADClicked(wmCustomNativeAdapter.getAdInFo(AMToBidExpressAd.this));
                }
                if (wmCustomNativeAdapter != null) {
                    wmCustomNativeAdapter.callNativeAdClick(AMToBidExpressAd.this);
                }
            }

            @Override
            public void onRenderSuccess(AMExpressAd ad) {
                if (nativeAdInteractionListener != null && wmCustomNativeAdapter != null) {
                    // Passes the wrapped ad's own view with width and height given as 0.
                    nativeAdInteractionListener.onADRenderSuccess(wmCustomNativeAdapter.getAdInFo(AMToBidExpressAd.this), ad.getView(), 0, 0);
                }
            }

            @Override
            public void onRenderFail(AMExpressAd ad) {
                if (nativeAdInteractionListener != null && wmCustomNativeAdapter != null) {
                    // A render failure reaches only the app listener, as an error with the fixed
                    // code -2510; the adapter's show-error path is not called here.
                    nativeAdInteractionListener.onADError(wmCustomNativeAdapter.getAdInFo(AMToBidExpressAd.this), new WindMillError(-2510, "广告渲染失败！"));
                }
            }

            @Override
            public void onADLeftApplication(AMExpressAd ad) {

            }

            @Override
            public void onADOpenOverlay(AMExpressAd ad) {

            }

            @Override
            public void onADCloseOverlay(AMExpressAd ad) {

            }

            @Override
            public void onAdClosed(AMExpressAd ad) {
                // Closing the wrapped ad is reported as a dislike selection with index 0 and the
                // values "am" and true.
                if (dislikeInteractionCallback != null) {
                    dislikeInteractionCallback.onSelected(0, "am", true);
                }
            }
        });
        // Only five of the ten video events are forwarded (cached, start, pause, complete, error);
        // the others are left empty.
        this.amExpressAd.setMediaListener(new AMExpressAd.ExpressMediaListener() {
            @Override
            public void onVideoInit(AMExpressAd ad) {
            }

            @Override
            public void onVideoLoading(AMExpressAd ad) {
            }

            @Override
            public void onVideoCached(AMExpressAd ad) {
                // A cached video is reported to the media listener as onVideoLoad.
                if (nativeADMediaListener != null){
                    nativeADMediaListener.onVideoLoad();
                }
            }

            @Override
            public void onVideoReady(AMExpressAd ad, long videoDuration) {
            }

            @Override
            public void onVideoStart(AMExpressAd ad) {
                if (nativeADMediaListener != null) {
                    nativeADMediaListener.onVideoStart();
                }
            }

            @Override
            public void onVideoPause(AMExpressAd ad) {
                if (nativeADMediaListener != null) {
                    nativeADMediaListener.onVideoPause();
                }
            }

            @Override
            public void onVideoComplete(AMExpressAd ad) {
                if (nativeADMediaListener != null) {
                    nativeADMediaListener.onVideoCompleted();
                }
            }

            @Override
            public void onVideoError(AMExpressAd ad, AMError error) {
                if (nativeADMediaListener != null) {
                    // Video errors go through the same AMError-to-WindMillError conversion used
                    // for interaction errors.
                    nativeADMediaListener.onVideoError(AMToBidGlobal.makeWindMillError(error));
                }
            }

            @Override
            public void onVideoPageOpen(AMExpressAd ad) {
            }

            @Override
            public void onVideoPageClose(AMExpressAd ad) {
            }
        });
    }

    @Override
    public boolean isExpressAd() {
        return true;
    }

    @Override
    public View getExpressAdView() {
        // Returns null when amExpressAd is null; the field is package-visible, so code in the same
        // package could change it.
        if (amExpressAd != null) {
            return amExpressAd.getView();
        }
        return null;
    }

    @Override
    public void render() {
        if (amExpressAd != null) {
            // The render outcome arrives through the onRenderSuccess or onRenderFail callbacks
            // registered in the constructor, not through a return value.
            amExpressAd.render();
        }
    }


    /**
     * The interaction type, pattern type and network id are all fixed at 0 for this wrapper.
     */
    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public int getAdPatternType() {
        return 0;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public int getNetworkId() {
        return 0;
    }

    /**
     * Title, description, icon URL and CTA text are empty strings, because the express view
     * carries its own content.
     */
    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getCTAText() {
        return "";
    }

    @Override
    public List<String> getImageUrlList() {
        // Image lists and the logo are null, so callers must check for null before reading them.
        return null;
    }

    @Override
    public List<WMImage> getImageList() {
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    /**
     * The connect and bind methods are empty; an express ad is shown by placing getExpressAdView
     * in a container rather than binding separate views.
     */
    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer view, WMNativeAdRender render) {

    }

    @Override
    public void bindViewForInteraction(Context context, View nativeView, List<View> clickViews, List<View> creativeViews, View logoView) {

    }

    @Override
    public void bindMediaView(Context context, ViewGroup view) {
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imgViews, int logoId) {

    }

    @Override
    public void destroy() {
        // Destroy is passed on to the wrapped ad; the stored listener references stay in place.
        if (amExpressAd != null) {
            amExpressAd.destroy();
        }
    }

    @Override
    public void setInteractionListener(WMNativeAdData.NativeAdInteractionListener listener) {
        // Replacing this listener redirects every later exposure, click, render and error event,
        // because each callback reads the field anew.
        nativeAdInteractionListener = listener;
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, WMNativeAdData.DislikeInteractionCallback dislikeInteractionCallback) {
        // The activity argument is ignored; only the callback is kept, for use when the ad is
        // closed.
        this.dislikeInteractionCallback = dislikeInteractionCallback;
    }

    @Override
    public void setDownloadListener(WMNativeAdData.AppDownloadListener listener) {

    }

    @Override
    public void setMediaListener(WMNativeAdData.NativeADMediaListener listener) {
        // Receives the cached, start, pause, complete and error video events forwarded above.
        nativeADMediaListener = listener;
    }
}
