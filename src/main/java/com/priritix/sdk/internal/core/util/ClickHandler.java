/*
 * Turns a tap on an ad into an ACTION_VIEW intent for the item's click URL, started from the
 * tapped view's context. A missing item or an empty URL is reported to the listener as error
 * 50005, and so is a launch that throws.
 */
package com.priritix.sdk.internal.core.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.priritix.sdk.internal.core.AdLog;
import com.priritix.sdk.internal.core.callback.ListenerHelper;
import com.priritix.sdk.internal.core.callback.RewardAdListener;
import com.priritix.sdk.internal.core.model.AdError;
import com.priritix.sdk.internal.core.model.AdResponse;
import com.priritix.sdk.internal.core.model.ClickInfo;

/**
 * Opens an ad's click URL from the view that was tapped.
 */
public class ClickHandler {
    public static void handleClick(View view, AdResponse response, AdResponse.Ad.Item item, ClickInfo clickInfo,
                                   RewardAdListener listener) {
        String url = item == null ? null : item.getClickUrl();
        if (TextUtils.isEmpty(url)) {
            ListenerHelper.notifyError(listener, new AdError(50005, "no click url"));
            return;
        }
        AdLog.d("ClickHandler", "open " + url + " " + clickInfo);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the intent start even when the view's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity throws, for example, when no app can handle the URL; that case becomes a
        // listener error instead of a crash.
        try {
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            ListenerHelper.notifyError(listener, new AdError(50005, "open click url failed: " + e.getMessage()));
        }
    }
}
