/*
 * Builds and drives a native ad card: a white padded frame holding an image on the left half and a
 * title and description on the right, with a close button at the bottom right, an optional SDK
 * logo at the top right and an optional footer below. setData must come before getView or render,
 * because building the layout reads adData.footerData. render fills the text, starts the image
 * download and marks the ad as started. Redraws, scrolls and window visibility changes then call
 * checkExposure, which reports the first on-screen exposure once. Every listener callback is
 * posted through MainHandler rather than called directly.
 */
package com.priritix.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priritix.sdk.core.ad.config.SdkConfig;
import com.priritix.sdk.core.ad.image.BitmapDecoder;
import com.priritix.sdk.core.ad.model.AdData;
import com.priritix.sdk.core.ad.model.AdLogo;
import com.priritix.sdk.core.ad.model.ClickArea;
import com.priritix.sdk.core.ad.model.ErrorInfo;
import com.priritix.sdk.core.ad.net.Downloader;
import com.priritix.sdk.core.ad.track.ExposureTracker;
import com.priritix.sdk.core.ad.util.ImageHelper;
import com.priritix.sdk.core.ad.util.MainHandler;
import com.priritix.sdk.core.ad.util.ViewUtils;
import com.priritix.sdk.core.ad.widget.ExposureInfo;
import com.priritix.sdk.core.ad.widget.TouchFrameLayout;
import com.priritix.sdk.core.ad.widget.ViewContainer;

import java.util.concurrent.atomic.AtomicBoolean;

public class NativeAdRender {
    private AdData adData;

    private RenderListener listener;

    /**
     * Set only after the downloaded image has been shown, so a render that failed on missing data
     * or a failed download can be called again.
     */
    private boolean rendered = false;
    /** 曝光 */
    private AtomicBoolean exposed = new AtomicBoolean();
    /** 渲染 */
    private AtomicBoolean started = new AtomicBoolean();

    private Context context;

    protected ViewGroup rootView;
    protected ExposureTracker exposureTracker;
    /**
     * Registered in render and removed either on the first exposure or in unbind.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    private ViewContainer<ImageView> imageContainer;

    private TextView titleView;
    private TextView descriptionView;
    private ImageView closeButton;

    public NativeAdRender(Context context) {
        this.context = context;
    }

    private ViewGroup buildLayout(Context context) {
        // Every frame drawn by the container re-runs the exposure check, so the ad counts as
        // exposed as soon as it is drawn while visible on screen, even without scrolling.
        ViewGroup containerLayout = new TouchFrameLayout(context) {
            @Override
            public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
                // Returns true for every scroll gesture reported to this container.
                return true;
            }

            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                checkExposure(this);
            }
            protected void onWindowVisibilityChanged(int visibility) {
                if (visibility == View.VISIBLE && !exposed.get() && ViewUtils.isVisibleOnScreen(this)) {
                    checkExposure(this);
                }
            }
        };
        containerLayout.setBackgroundColor(Color.WHITE);
        int padding10 = ViewUtils.dpToPx(context, 10.0);
        containerLayout.setPadding(padding10, padding10, padding10, padding10);
        // The row is 90dp high. The image box and the text box each have weight 1 and width 0, so
        // they split the width equally, with 10dp margins between them.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtils.dpToPx(context, 90.0)));
        imageContainer = new ViewContainer<ImageView>(context);
        ImageView imageView = new ImageView(context);
        imageContainer.setContent(imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageLp.weight = 1;
        imageLp.rightMargin = padding10;
        imageContainer.setLayoutParams(imageLp);
        linearLayout.addView(imageContainer);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams parentLp = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parentLp.weight = 1;
        parentLp.leftMargin = padding10;
        relativeLayout.setLayoutParams(parentLp);

        titleView = new TextView(context);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The title stays at the top, wraps to at most 2 lines and is cut with an ellipsis after
        // that.
        titleLp.rightMargin = ViewUtils.dpToPx(context, 15.0);
        titleView.setLayoutParams(titleLp);
        titleView.setMaxLines(2);
        titleView.setTextSize(15);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.BLACK);
        titleView.setText("");
        relativeLayout.addView(titleView);

        descriptionView = new TextView(context);
        RelativeLayout.LayoutParams descriptionLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        descriptionLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The 30dp right margin keeps the one-line description clear of the 16dp close button
        // anchored at the bottom right.
        descriptionLp.rightMargin = ViewUtils.dpToPx(context, 30.0);
        descriptionView.setLayoutParams(descriptionLp);
        descriptionView.setMaxLines(1);
        descriptionView.setTextSize(13);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView.setTextColor(Color.parseColor(""));
        descriptionView.setText("");
        relativeLayout.addView(descriptionView);

        linearLayout.addView(relativeLayout);

        containerLayout.addView(linearLayout);

        closeButton = new ImageView(context);
        FrameLayout.LayoutParams clbParams = new FrameLayout.LayoutParams(
                ViewUtils.dpToPx(context, 16.0),
                ViewUtils.dpToPx(context, 16.0));
        clbParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        closeButton.setLayoutParams(clbParams);
        ImageHelper.setImage(closeButton, "");
        containerLayout.addView(closeButton);

        try {
            AdLogo adLogo = SdkConfig.getInstance().getAdLogo();
            if (adLogo != null) {
                ImageView adLogoView = new ImageView(this.context);
                // A non-zero resource id takes priority. The bitmap is used only when no resource
                // id is set.
                if (adLogo.resId != 0) {
                    adLogoView.setImageResource(adLogo.resId);
                } else {
                    if (adLogo.bitmap != null) {
                        adLogoView.setImageBitmap(adLogo.bitmap);
                    }
                }
                adLogoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                FrameLayout.LayoutParams alvLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alvLp.gravity = Gravity.RIGHT | Gravity.TOP;
                containerLayout.addView(adLogoView, alvLp);
            }
        }catch (Exception e){

        }
        // wrap the ad together with its footer view when one is available
        View logo = ViewUtils.createFooterView(context, adData.footerData, null, -1 , Color.parseColor(""));
        if (logo != null) {
            // With a footer, the returned root is this outer frame rather than containerLayout.
            // Exposure is still measured on containerLayout by its own overrides, and on rootView
            // by the scroll listener.
            FrameLayout adFrameLayout = new FrameLayout(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(padding10, 0, padding10, 0);
            layout.addView(containerLayout);
            layout.addView(logo);
            adFrameLayout.addView(layout);
            return adFrameLayout;
        }
        return containerLayout;
    }

    public int getViewType() {
        return -1;
    }

    public String getAdCode() {
        return "";
    }

    private void checkExposure(View containerLayout) {
        // started is set only in render, so drawing or scrolling before render never counts as an
        // exposure.
        if (!started.get()) {
            return;
        }
        if (!exposed.get() && ViewUtils.isVisibleOnScreen(containerLayout)) {
            // After the first exposure the scroll listener is no longer needed. The exposed flag
            // also keeps later draws from reporting again.
            containerLayout.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            exposed.set(true);
            // The report carries the root view, the image box and the ad's tracking fields, and is
            // sent through the tracker bound in getView.
            ExposureInfo exposureData = ViewUtils.buildExposureInfo(rootView, imageContainer, adData.trackData, adData.trackExtra);
            exposureTracker.report(exposureData);
            MainHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onExposure();
                    }
                }
            });
        }
    }

    /**
     * Posts the message to the listener on the main thread. A listener set to null before the post
     * runs gets nothing.
     */
    private void reportError(final String msg) {
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        });
    }

    private void notifySuccess() {
        // The flag is set right away on the calling thread, while the callback itself is delayed
        // until the post runs.
        rendered = true;
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess();
                }
            }
        });
    }

    private void notifyAdClicked() {
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                // A click is forwarded only after the ad has been exposed. Clicks on a
                // not-yet-exposed ad are dropped here.
                if (listener != null && exposed.get()) {
                    listener.onAdClick();
                }
            }
        });
    }

    private void dismissAd() {
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                // Removes the whole root, including the footer wrapper if there is one, and only
                // when its parent is a ViewGroup. onClose fires either way.
                if (rootView != null && rootView.getParent() != null) {
                    ViewParent viewParent = rootView.getParent();
                    if (viewParent instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) viewParent;
                        viewGroup.removeView(rootView);
                    }
                }
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public View getView() {
        // The layout is built only once. Later calls, and render, reuse the same root.
        if (rootView == null) {
            rootView = buildLayout(context);
        }
        // Runs on every call, replacing exposureTracker with a new binding. checkExposure reports
        // through whichever tracker was assigned last.
        exposureTracker = ExposureTracker.bind(rootView , new ExposureTracker.ClickListener() {
            @Override
            public void onClick(View view, ClickArea adClickArea) {
                notifyAdClicked();
            }
        });
        return rootView;
    }

    public void setData(AdData adData) {
        this.adData = adData;
    }

    public void setListener(RenderListener listener) {
        this.listener = listener;
    }

    public void unbind() {
        // Setting the field to null makes repeated calls do nothing. Exposure checks from drawing
        // still run afterwards.
        if (rootView != null && scrollListener != null) {
            rootView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            scrollListener = null;
        }
    }

    public void render() {
        if (rendered) {
            return;
        }

        // Without data, the error is posted and the view is left unbuilt and not started.
        if (adData == null) {
            reportError("");
            return;
        }

        started.set(true);

        if (rootView == null) {
            rootView = buildLayout(context);
        }

        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                checkExposure(rootView);
            }
        };
        rootView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        // The description line falls back to the title. For example, title "Sale" with an empty
        // description shows "Sale" in both views, and if both are empty the description is blank.
        String text = "";
        if (!TextUtils.isEmpty(adData.title)) {
            titleView.setText(adData.title);
            text = adData.title;
        }
        if (!TextUtils.isEmpty(adData.description)) {
            text = adData.description;
        }
        descriptionView.setText(text);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAd();
            }
        });

        Downloader.download(adData.imageUrl, null, new Downloader.Callback() {

            @Override
            public void onComplete(int code, final byte[] data, ErrorInfo error) {
                if (error != null) {
                    // Download errors are reported as one string made from the error code and
                    // message. notifySuccess is not called, so render may be retried.
                    reportError("" + error.getCode() + "" + error.getMessage());
                } else {
                    if (data != null) {
                        // The bitmap is decoded to the image box's current size, which depends on
                        // whether layout has already run when the download finishes.
                        int width = imageContainer.getWidth();
                        int height = imageContainer.getHeight();
                        final Bitmap bitmap = BitmapDecoder.getInstance().decode(width, height, Bitmap.Config.ARGB_8888, ImageView.ScaleType.CENTER_INSIDE, data);
                        MainHandler.get().post(new Runnable() {
                            @Override
                            public void run() {
                                // Setting the bitmap and signalling success both happen on the
                                // main thread, and in that order.
                                ImageView imageView = imageContainer.getContent();
                                imageView.setImageBitmap(bitmap);
                                notifySuccess();
                            }
                        });
                    } else {
                        reportError("");
                    }
                }
            }
        });

        // Handles the case where the view is already visible and drawn before render, when no
        // further draw or scroll might arrive to trigger the check.
        checkExposure(rootView);
    }

    /**
     * Receives render, close, exposure and click events, each posted to the main thread. onAdClick
     * only follows onExposure.
     */
    public interface RenderListener {

        void onRenderSuccess();

        void onError(String msg);

        void onClose();

        void onExposure();

        void onAdClick();

    }

}
