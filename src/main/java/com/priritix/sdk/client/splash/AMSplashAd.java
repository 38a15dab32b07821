/*
 * Shows a splash ad's image full-size in a container with a skip label counting down from five
 * seconds. showViewGroup replaces the container's children with the splash, reports exposure and
 * starts a CountDownTimer; the timer's finish and a tap on the skip label share one close routine
 * that cancels the timer, removes the splash and reports onAdClosed. A tap elsewhere on the splash
 * is tracked and opened before onAdClicked.
 */
package com.priritix.sdk.client.splash;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priritix.sdk.client.AMError;
import com.priritix.sdk.client.AMViewAd;
import com.priritix.sdk.internal.core.model.AdResponse;

/**
 * An AM splash ad: the ad's image over the whole container with a skip countdown of 5 s; at the
 * end of the countdown, or on skip, it closes.
 */
public class AMSplashAd extends AMViewAd {
    public static final long SHOW_MILLIS = 5000;
    private final ViewGroup loadContainer;
    /**
     * The countdown of the latest show; null before the first show.
     */
    private CountDownTimer timer;

    public AMSplashAd(AdResponse.Ad ad, ViewGroup loadContainer) {
        super(ad);
        this.loadContainer = loadContainer;
    }

    public void showViewGroup(ViewGroup viewGroup, final AMSplashInteractionListener listener) {
        // An explicit container wins; the one given at construction is the fallback.
        final ViewGroup container = viewGroup != null ? viewGroup : loadContainer;
        // Also refused after destroy, reported as error 50003 rather than shown.
        if (container == null || destroyed) {
            listener.onAdError(new AMError(50003, "广告展示失败,容器缺失!"));
            return;
        }
        final FrameLayout splash = new FrameLayout(container.getContext());
        splash.addView(buildImage(container.getContext()), new FrameLayout.LayoutParams(-1, -1));
        final TextView skip = new TextView(container.getContext());
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x99000000);
        skip.setPadding(24, 12, 24, 12);
        skip.setText("跳过 " + SHOW_MILLIS / 1000);
        splash.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                // Cancelling first stops onFinish from running close again after a skip.
                timer.cancel();
                container.removeView(splash);
                listener.onAdClosed();
            }
        };
        splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClickAndOpen(v);
                listener.onAdClicked();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close.run();
            }
        });
        // Clears whatever the container held, so the splash is its only child.
        container.removeAllViews();
        container.addView(splash, new ViewGroup.LayoutParams(-1, -1));
        // onAdExposed fires only when trackExposure reports true.
        if (trackExposure()) listener.onAdExposed();
        timer = new CountDownTimer(SHOW_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 4003 ms left shows 5, 3990 ms shows 4.
                skip.setText("跳过 " + (millisUntilFinished + 999) / 1000);
                listener.onAdTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                close.run();
            }
        }.start();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Without this the pending onFinish would still remove the splash and report it closed.
        if (timer != null) timer.cancel();
    }
}
