/*
 * Ties an ad view's touches to its clicks and reports exposures. bind records where each tap goes
 * down and up, plus the view's size, in one ClickArea per tracker, and hands that same object to
 * the click listener on each click. report fills the size and extra macros into the tracking URLs
 * and passes them to TrackReporter.
 */
package com.priritix.sdk.core.ad.track;

import android.view.MotionEvent;
import android.view.View;

import com.priritix.sdk.core.ad.model.ClickArea;
import com.priritix.sdk.core.ad.widget.ExposureInfo;
import com.priritix.sdk.internal.core.track.TrackReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Watches an ad's view: taps on it come back as clicks with their ClickArea, and report() fetches
 * the ad's exposure tracking URLs with their macros filled.
 */
public class ExposureTracker {
    public interface ClickListener {
        void onClick(View view, ClickArea adClickArea);
    }

    /**
     * Shared and overwritten by every touch; a listener that keeps it sees later taps.
     */
    private final ClickArea area = new ClickArea();

    public static ExposureTracker bind(View view, final ClickListener listener) {
        final ExposureTracker tracker = new ExposureTracker();
        // Replaces any touch and click listener already set on the view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tracker.area.width = v.getWidth();
                tracker.area.height = v.getHeight();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tracker.area.downX = event.getX();
                    tracker.area.downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    tracker.area.upX = event.getX();
                    tracker.area.upY = event.getY();
                }
                // Returning false lets the view handle the event itself, so its click listener
                // still fires.
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, tracker.area);
            }
        });
        return tracker;
    }

    public void report(ExposureInfo info) {
        // Nothing is reported for a null info or a null URL list.
        if (info == null || info.trackUrls == null) return;
        List<String> urls = new ArrayList<>();
        for (String url : info.trackUrls) {
            // E.g. "w=__WIDTH__&h=__HEIGHT__" for a 720×1280 view becomes "w=720&h=1280".
            url = url.replace("__WIDTH__", String.valueOf(info.viewWidth)).replace("__HEIGHT__", String.valueOf(info.viewHeight));
            if (info.trackExtra != null) {
                // Each extra key is replaced literally by its value, in the map's iteration order.
                for (Map.Entry<String, String> macro : info.trackExtra.entrySet()) url = url.replace(macro.getKey(), macro.getValue());
            }
            urls.add(url);
        }
        TrackReporter.report("onAdExposure", urls);
    }
}
