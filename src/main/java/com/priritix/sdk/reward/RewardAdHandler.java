/*
 * Loads a rewarded-video ad from the first ad in an AdResponse, builds VideoData for a
 * RewardVideoPlayer, and either shows it right away or preloads it for a later show() call. Player
 * callbacks are relayed to TrackReporter tracking lists and to the RewardAdListener, using the
 * adBundle, adItem and listener stored during loadAd. The click-info provider arrives only once
 * the player reports onShow. loadAd must run before show(), and show() acts only for load-only
 * requests that loaded successfully.
 */
package com.priritix.sdk.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.priritix.sdk.internal.core.AdLog;
import com.priritix.sdk.internal.core.LoadedAd;
import com.priritix.sdk.internal.core.callback.ClickInfoProvider;
import com.priritix.sdk.internal.core.callback.ListenerHelper;
import com.priritix.sdk.internal.core.callback.RewardAdListener;
import com.priritix.sdk.internal.core.model.AdError;
import com.priritix.sdk.internal.core.model.AdResponse;
import com.priritix.sdk.internal.core.model.ClickInfo;
import com.priritix.sdk.internal.core.track.TrackReporter;
import com.priritix.sdk.internal.core.ui.RewardVideoActivity;
import com.priritix.sdk.internal.core.util.ActivityUtils;
import com.priritix.sdk.internal.core.util.ClickHandler;
import com.priritix.sdk.internal.core.video.PlayerCallback;
import com.priritix.sdk.internal.core.video.VideoData;

import java.util.List;
import java.util.Map;

public class RewardAdHandler implements LoadedAd {
    /**
     * Kept so show() can check whether the request is load-only.
     */
    private AdResponse adInfo;
    private AdResponse.Ad.Item adItem;
    private AdResponse.Ad adBundle;
    /**
     * Set by the player's onShow callback, so it stays null until the ad has been shown.
     */
    private ClickInfoProvider adCallback;
    /**
     * Taken from the request, or from the request's context when that context is an Activity.
     * show() with no arguments uses it.
     */
    private Activity activity;
    private Context context;
    private String clickUrl;
    /**
     * Becomes true only once a video URL is found and the player is built. show() checks it before
     * displaying.
     */
    private boolean ready = false;
    /**
     * Stays -1 until loadAd reaches a non-null item.
     */
    private int adType = -1;

    /**
     * Falls back to an empty ClickInfo when no provider has been received yet.
     */
    private ClickInfo getExtras() {
        if (adCallback != null) {
            return adCallback.getClickInfo();
        }
        return new ClickInfo();
    }


    /**
     * The click is reported before the activity check, so tracking and onAdClicked fire even when
     * handling then stops with INVALID_ACTIVITY. The window's decor view is passed as the clicked
     * view.
     */
    private void bindClickView(Activity activity) {
        reportClick();
        if (ActivityUtils.isInvalid(activity)) {
            ListenerHelper.notifyError(listener, AdError.INVALID_ACTIVITY);
            return;
        }
        if (activity != null && activity.getWindow() != null) {
            ClickHandler.handleClick(activity.getWindow().getDecorView(), this.adInfo, this.adItem, getExtras(), listener);
        }
    }

    /**
     * Sends the reward tracking list first, then hands the player's reward map to the listener
     * unchanged.
     */
    private void reportReward(Map<String, Object> extraMap) {
        TrackReporter.report("onAdReward", adBundle.getTrackUrls(101017));

        listener.onReward(extraMap);
    }

    /**
     * The player is handed to RewardVideoActivity through a static setter before the activity
     * starts. Any exception from either call becomes error 50003 instead of propagating.
     */
    private void showAd(Activity activity) {
        AdLog.d("AgRewardHandler_dsp", "showAD enter ");
        if (activity == null) {
            ListenerHelper.notifyError(listener, new AdError(50003, "广告展示失败,Activity缺失!"));
            return;
        }
        try {
            RewardVideoActivity.setPlayer(videoPlayer);
            RewardVideoActivity.start(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
            ListenerHelper.notifyError(listener, new AdError(50003, "广告展示失败!"));
        }
    }

    @Override
    public String getTitle() {
        return (adItem != null) ? adItem.getTitle() : null;
    }

    @Override
    public int getAdType() {
        return adType;
    }

    private void reportClick() {
        // Logs the click info from getExtras, then reports click tracking from the item and the
        // bundle.
        AdLog.d("AgRewardHandler_dsp", "onAdClick = " + getExtras());
        TrackReporter.reportClick("onAdClick", adItem.getClickTrackUrls(), adCallback.getClickInfo());
        TrackReporter.report("onAdClickV", adBundle.getTrackUrls(0));
        listener.onAdClicked();
    }

    private void reportDismiss() {
        TrackReporter.report("onAdDismissed", adBundle.getTrackUrls(2));
        listener.onAdDismissed();
    }

    private void reportExposure() {
        // Exposure is tracked at both item level and bundle level before the listener is told.
        TrackReporter.report("onAdExposure", adItem.getExposureTrackUrls());
        TrackReporter.report("onAdExposureV", adBundle.getTrackUrls(1));
        listener.onAdExposure();
    }

    private void reportShow() {
        // Four bundle tracking lists are sent on show, then onAdShow is called.
        TrackReporter.report("onAdShowBegin", adBundle.getTrackUrls(101000));
        TrackReporter.report("onAdShowMute", adBundle.getTrackUrls(101005));
        TrackReporter.report("onAdShowMute", adBundle.getTrackUrls(101006));
        TrackReporter.report("onAdShowFull", adBundle.getTrackUrls(101001));
        listener.onAdShow();
    }

    private void reportVideoComplete() {
        // Sends two bundle lists for completion, then notifies the listener.
        TrackReporter.report("onAdVideoComplete", adBundle.getTrackUrls(101002));
        TrackReporter.report("onAdVideoComplete7", adBundle.getTrackUrls(7));
        listener.onVideoCompleted();
    }

    private RewardVideoPlayer videoPlayer;
    private RewardAdListener listener;

    /**
     * Validates the response, copies the ad into VideoData, and creates the player. It fails with
     * error 50000 when there is no first ad, no item, or no video URL, and nothing is stored as
     * ready in those cases.
     */
    public void loadAd(AdResponse adInfo, final RewardAdListener listener) {
        AdLog.d("AgRewardHandler_dsp", "handle   enter");
        this.adInfo = adInfo;
        this.listener = listener;
        this.activity = adInfo.getRequest().getActivity();
        this.context = adInfo.getRequest().getContext();
        // Falls back to the context only when it is an Activity, so a plain application context
        // leaves activity null.
        if (this.activity == null && (this.context instanceof Activity)) {
            this.activity = (Activity) this.context;
        }
        List<AdResponse.Ad> beans = adInfo.ads;
        // Only the first ad is used. A null list, an empty list or a null first element all end
        // loading here.
        if (beans == null || beans.isEmpty() || beans.get(0) == null) {
            ListenerHelper.notifyError(listener, new AdError(50000, "广告数据异常"));
            return;
        }
        AdResponse.Ad adBundle = beans.get(0);
        this.adBundle = adBundle;
        final AdResponse.Ad.Item adItem = adBundle.getItem();
        if (adItem == null) {
            ListenerHelper.notifyError(listener, new AdError(50000, "广告数据异常"));
            return;
        }
        this.adItem = adItem;
        this.adType = adItem.adType;
        this.clickUrl = adItem.getClickUrl();
        AdLog.d("AgRewardHandler_dsp", "clickUrl = " + this.clickUrl);
        AdResponse.Ad.ContentInfo contentInfoBean = adBundle.getContentInfo();
        AdLog.d("AgRewardHandler_dsp", "contentInfoBean = " + contentInfoBean);
        AdResponse.Ad.ContentInfo.Video videoObj = null;
        if (contentInfoBean != null) {
            videoObj = contentInfoBean.video;
            AdLog.d("AgRewardHandler_dsp", "videoObj = " + videoObj);
        }
        VideoData dataBean = new VideoData();

        // With content video data, the URL, cover, md5 and duration come from it, and the title
        // prefers the content title over the item title. The else branch sets no cover, md5 or
        // duration.
        if (videoObj != null) {
            dataBean.videoUrl = videoObj.url;
            dataBean.extra = adItem.videoExtra;
            dataBean.iconUrl = adItem.getIconUrl();
            dataBean.title = TextUtils.isEmpty(contentInfoBean.title) ? adItem.getTitle() : contentInfoBean.title;
            dataBean.description = adItem.getDescription();
            dataBean.coverUrl = videoObj.coverUrl;
            dataBean.md5 = videoObj.md5;
            dataBean.duration = videoObj.getDuration();
            dataBean.actionText = adItem.getActionText();
        } else {
            dataBean.extra = adItem.videoExtra;
            dataBean.videoUrl = adItem.getVideoUrl();
            dataBean.iconUrl = adItem.getIconUrl();
            dataBean.title = adItem.getTitle();
            dataBean.description = adItem.getDescription();
            dataBean.actionText = adItem.getActionText();
        }
        { // both branches load the same way from here
            // The reward time is fixed at 30 whatever the response contains.
            dataBean.rewardTime = 30;
            if (TextUtils.isEmpty(dataBean.videoUrl)) {
                ListenerHelper.notifyError(listener, new AdError(50000, "暂无视频广告素材，广告加载失败!"));
                return;
            } else {
                this.videoPlayer = new RewardVideoPlayer();
                this.videoPlayer.setData(dataBean);
                this.videoPlayer.setMuted(adInfo.getRequest().isMuted());
                // ready is set before onAdLoaded is delivered, so show() called from inside that
                // callback passes the check.
                this.ready = true;
                if (this.listener != null) {
                    this.listener.onAdLoaded(this);
                }
                this.videoPlayer.setListener(new PlayerCallback.Listener() {
                    // Each playback milestone is reported only once.
                    private boolean quarterReported = false;
                    private boolean halfReported = false;
                    private boolean threeQuartersReported = false;
                    private boolean threeSecondsReported = false;
                    private boolean fiveSecondsReported = false;

                    @Override
                    public void onClose() {
                        reportDismiss();
                    }

                    @Override
                    public void onClick(Activity activity) {
                        bindClickView(activity);
                    }

                    @Override
                    public void onReward(Map<String, Object> map) {
                        reportReward(map);
                    }

                    @Override
                    public void onSkip() {
                        TrackReporter.report("onVideoSkipClosed", adBundle.getTrackUrls(3));
                        TrackReporter.report("skipClick", adItem.skipTrackUrls);
                    }

                    @Override
                    public void onVideoStart() {
                    }

                    @Override
                    public void onShow(ClickInfoProvider provider) {
                        // Stores the provider so later click reports can read its ClickInfo.
                        RewardAdHandler.this.adCallback = provider;
                        reportShow();
                    }

                    @Override
                    public void onProgress(float progress, int playTime) {
                        // Only one time milestone can fire per call because of the else-if. For
                        // example, if the first call has playTime 6000, only the 3-second list is
                        // sent, and the 5-second list follows on the next call.
                        if (playTime >= 3000 && !threeSecondsReported) {
                            threeSecondsReported = true;
                            TrackReporter.report("onVideoProgress3", adBundle.getTrackUrls(4));
                        } else if (playTime >= 5000 && !fiveSecondsReported) {
                            fiveSecondsReported = true;
                            TrackReporter.report("onVideoProgress3", adBundle.getTrackUrls(5));
                        }
                        // Also one fraction per call. For example, a first call with progress 0.6
                        // reports only 25%, and 50% comes on the next call with progress still at
                        // or above 0.5.
                        if (progress >= 0.25 && !quarterReported) {
                            quarterReported = true;
                            TrackReporter.report("onVideoProgress 25", adBundle.getProgressTrackUrls(0.25));
                        } else if (progress >= 0.5 && !halfReported) {
                            halfReported = true;
                            TrackReporter.report("onVideoProgress 50", adBundle.getProgressTrackUrls(0.5));
                        } else if (progress >= 0.75 && !threeQuartersReported) {
                            threeQuartersReported = true;
                            TrackReporter.report("onVideoProgress 75", adBundle.getProgressTrackUrls(0.75));
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Player errors reach the listener as code 50003 with the player's
                        // message.
                        ListenerHelper.notifyError(listener, new AdError(50003, msg));
                    }

                    @Override
                    public void onExposure() {
                        reportExposure();
                    }

                    @Override
                    public void onVideoCached() {
                        // The listener is null-checked here before use.
                        TrackReporter.report("onVideoCached", adBundle.getTrackUrls(101019));
                        if (listener != null) {
                            listener.onVideoCached();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        reportVideoComplete();
                    }
                });
                // Show right away unless the request only loads the ad.
                if (!adInfo.getRequest().isLoadOnly()) {
                    // Uses the activity resolved at load time. A null activity ends with error
                    // 50003 in showAd.
                    showAd(this.activity);
                    return;
                }
                // Preloading needs only a Context, so the context is used when no activity was
                // found.
                this.videoPlayer.preload(this.activity == null ? this.context : this.activity, dataBean.videoUrl);
                return;
            }
        }
    }

    @Override
    public boolean show(Activity activity, ViewGroup rootview) {
        // Requests that are not load-only were already shown inside loadAd, so show() does nothing
        // for them.
        if (!adInfo.getRequest().isLoadOnly()) {
            return false;
        }
        // ready is false when loading failed, which leaves the call a no-op.
        if (ready) {
            showAd(activity);
            return true;
        }
        return false;
    }

    @Override
    public boolean show() {
        // Shows in the activity captured during loadAd. The root view is not used by the other
        // overload.
        return show(activity, null);
    }
}
