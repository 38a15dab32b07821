/*
 * Stand-in for the Beizi ad SDK's reward video (an ad service, not rebuilt). A load succeeds on
 * the main thread once BeiZis has an app id and the ad has a code id, and fails with 20001
 * otherwise; the eCPM is the one the host sets with setECPM. A show plays the whole sequence:
 * shown, reward, complete, closed.
 */
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardedVideoAd {
    public static int ecpm = 0;
    private final String codeId;
    private final RewardedVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardedVideoAd(Context context, String codeId, RewardedVideoAdListener listener, long timeout, int orientation) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(BeiZis.getAppId()) || TextUtils.isEmpty(codeId)) {
                    listener.onRewardedVideoAdFailedToLoad(20001);
                    return;
                }
                loaded = true;
                listener.onRewardedVideoAdLoaded();
                listener.onRewardedVideoCacheSuccess();
            }
        });
    }

    public int getECPM() {
        return ecpm;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd(Activity activity) {
        loaded = false;
        listener.onRewardedVideoAdShown();
        listener.onRewarded();
        listener.onRewardedVideoComplete();
        listener.onRewardedVideoAdClosed();
    }

    public void destroy() {
        loaded = false;
    }
}
