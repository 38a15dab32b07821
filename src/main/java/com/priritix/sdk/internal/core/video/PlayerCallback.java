package com.priritix.sdk.internal.core.video;

import android.app.Activity;

import com.priritix.sdk.internal.core.callback.ClickInfoProvider;

import java.util.Map;

public class PlayerCallback {
    /** What the reward player reports while it shows a video. */
    public interface Listener {
        void onClose();
        void onClick(Activity activity);
        void onReward(Map<String, Object> map);
        void onSkip();
        void onVideoStart();
        void onShow(ClickInfoProvider provider);
        /** progress: the played fraction; playTime: the played milliseconds. */
        void onProgress(float progress, int playTime);
        void onError(String msg);
        void onExposure();
        void onVideoCached();
        void onVideoComplete();
    }
}
