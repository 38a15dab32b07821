/*
 * Exercises RewardAdHandler end to end: an answer built by ad() is parsed by AdResponse.parse,
 * loaded, its video downloaded to RewardVideoPlayer's cache file, and played in
 * RewardVideoActivity under Robolectric. Each listener callback appends a label to events, and
 * each tracking URL points at StandInServer with a path naming its event, so waitForRequest can
 * confirm which trackers fired. Tests follow the order load, cacheVideo, show, startPlayer, then
 * looper time and clicks; startPlayer works only after the handler has asked the source activity
 * to start the player. HOST and waitForRequest are also used by AMToBidFeedTest.
 */
package com.priritix.sdk.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priritix.sdk.internal.core.LoadedAd;
import com.priritix.sdk.internal.core.callback.RewardAdListener;
import com.priritix.sdk.internal.core.model.AdError;
import com.priritix.sdk.internal.core.model.AdResponse;
import com.priritix.sdk.internal.core.ui.RewardVideoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RewardAdHandlerTest {
    /**
     * Base of every URL in the built answers, so every tracker and media request reaches
     * StandInServer.
     */
    public static final String HOST = "http://127.0.0.1:" + StandInServer.PORT;
    final List<String> events = new ArrayList<>();
    Activity activity;

    final RewardAdListener listener = new RewardAdListener() {
        public void onAdLoaded(LoadedAd ad) { events.add("loaded:" + ad.getTitle() + ":" + ad.getAdType()); }
        public void onVideoCached() { events.add("cached"); }
        public void onAdShow() { events.add("show"); }
        public void onAdExposure() { events.add("exposure"); }
        public void onAdClicked() { events.add("click"); }
        // The reward extra's rewardTime is logged; the first test expects 30 for a 40 s video.
        public void onReward(Map<String, Object> extra) { events.add("reward:" + extra.get("rewardTime")); }
        public void onVideoCompleted() { events.add("complete"); }
        public void onAdDismissed() { events.add("dismissed"); }
        public void onError(AdError error) { events.add("error:" + error.code); }
    };

    /** An ad of the ad API's answer whose tracking URLs name their event. */
    public static JSONObject ad(String video, boolean contentVideo) throws Exception {
        JSONObject tracks = new JSONObject();
        // One tracker per event type, with the type in the path: type 101019 becomes
        // /track/t101019, which the first test waits for right after caching.
        for (int type : new int[]{0, 1, 2, 3, 4, 5, 7, 101000, 101001, 101002, 101005, 101006, 101017, 101019}) {
            tracks.put(String.valueOf(type), new org.json.JSONArray().put(HOST + "/track/t" + type));
        }
        JSONObject item = new JSONObject().put("adType", 4).put("title", "Play now").put("description", "d")
                .put("clickUrl", HOST + "/landing").put("actionText", "Go")
                .put("clickTrackUrls", new org.json.JSONArray().put(HOST + "/track/click?x=__DOWN_X__"))
                .put("exposureTrackUrls", new org.json.JSONArray().put(HOST + "/track/exposure"));
        // Progress trackers are keyed by the fraction of playback, so a 40 s video should fire p25
        // at 10 s, p50 at 20 s and p75 at 30 s.
        JSONObject ad = new JSONObject().put("ecpm", 150).put("item", item).put("tracks", tracks)
                .put("progressTracks", new JSONObject().put("0.25", new org.json.JSONArray().put(HOST + "/track/p25"))
                        .put("0.5", new org.json.JSONArray().put(HOST + "/track/p50"))
                        .put("0.75", new org.json.JSONArray().put(HOST + "/track/p75")));
        // A content video goes under contentInfo.video with its own cover and a 40 s duration
        // instead of item.videoUrl; the second test checks that both paths load and cache alike.
        if (contentVideo) {
            ad.put("contentInfo", new JSONObject().put("title", "Content title")
                    .put("video", new JSONObject().put("url", video).put("coverUrl", HOST + "/media/c.png").put("duration", 40)));
        } else {
            item.put("videoUrl", video);
        }
        return ad;
    }

    public static void waitForRequest(String part) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart, about five seconds, then asserts with part as the
        // message. Matching is by substring over all requests so far, so a short part such as t1
        // is also met by /track/t101000.
        for (int i = 0; i < 200 && !StandInServer.requests.toString().contains(part); i++) Thread.sleep(25);
        assertTrue(part, StandInServer.requests.toString().contains(part));
    }

    /** Waits for the video's download, then lets Robolectric's player play it as a 40 s video. */
    public static void cacheVideo(Activity activity, String url) throws InterruptedException {
        // The duration is registered under the cache file's path before the download, so when the
        // player opens that file Robolectric reports it as 40 000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RewardVideoPlayer.cacheFile(activity, url).getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(40000, 0));
        // Waits up to about five seconds for the cache file, then 100 ms more and a looper idle so
        // the cached callback is delivered before the caller checks events.
        for (int i = 0; i < 200 && !RewardVideoPlayer.cacheFile(activity, url).exists(); i++) Thread.sleep(25);
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    public static View find(View view, String text) {
        // Depth-first search returning the first TextView whose text equals text exactly, or null
        // when no view in the tree matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start(StandInServer.PORT);
        // Requests are cleared for each test so waitForRequest only sees requests made by the
        // current test.
        StandInServer.requests.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * With loadOnly true the handler loads and waits for show(); with false it shows at once, as
     * the third test checks.
     */
    private RewardAdHandler load(JSONObject answer, boolean loadOnly) {
        RewardAdHandler handler = new RewardAdHandler();
        handler.loadAd(AdResponse.parse(answer, new AdResponse.Request(activity, activity, loadOnly)), listener);
        return handler;
    }

    /** Starts the activity the handler asked for, as Android would. */
    public static ActivityController<RewardVideoActivity> startPlayer(Activity from) {
        // Takes the intent the handler started from the source activity, checks it targets
        // RewardVideoActivity, and builds the player from it.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RewardVideoActivity.class, intent).setup();
    }

    @Test
    public void loadOnlyRewardVideoLoadsShowsAndTracks() throws Exception {
        String video = HOST + "/media/reward.mp4";
        RewardAdHandler handler = load(new JSONObject().put("ret", 0).put("ads", new org.json.JSONArray().put(ad(video, false))), true);
        assertEquals("[loaded:Play now:4]", events.toString());
        cacheVideo(activity, video);
        assertEquals("cached", events.get(1));
        waitForRequest("/track/t101019");

        assertTrue(handler.show());
        RewardVideoActivity player = startPlayer(activity).get();
        // 41 s of looper time covers the 40 s video, bringing show, exposure, reward and
        // completion in that order.
        ShadowLooper.idleMainLooper(41, TimeUnit.SECONDS);
        assertEquals("[loaded:Play now:4, cached, show, exposure, reward:30, complete]", events.toString());
        // Each tracker is awaited on its own, so this list proves each was requested but not the
        // order of the requests.
        for (String track : new String[]{"t101000", "t101005", "t101006", "t101001", "t1", "/track/exposure", "t4", "t5",
                "p25", "p50", "p75", "t101017", "t101002", "t7"}) {
            waitForRequest(track);
        }

        View root = player.findViewById(android.R.id.content);
        ((ViewGroup) root).getChildAt(0).performClick();
        assertEquals("click", events.get(6));
        waitForRequest("/track/click?x=0");
        waitForRequest("/track/t0");
        // The click also opens the landing URL from the player activity.
        assertEquals(HOST + "/landing", Shadows.shadowOf(player).getNextStartedActivity().getDataString());

        // The close label ends the ad: dismissed is logged, the player finishes and the t2 tracker
        // is called.
        find(root, "关闭").performClick();
        assertEquals("dismissed", events.get(7));
        assertTrue(player.isFinishing());
        waitForRequest("/track/t2");
    }

    @Test
    public void contentVideoLoadsLikeTheItemVideo() throws Exception {
        String video = HOST + "/media/content.mp4";
        load(new JSONObject().put("ads", new org.json.JSONArray().put(ad(video, true))), true);
        assertEquals("[loaded:Play now:4]", events.toString());
        cacheVideo(activity, video);
        assertEquals("cached", events.get(1));
    }

    @Test
    public void requestThatIsNotLoadOnlyShowsAtOnceAndOnlyOnce() throws Exception {
        // Without loadOnly the player starts during load, so show is already the second event and
        // a later show() returns false.
        RewardAdHandler handler = load(new JSONObject().put("ads", new org.json.JSONArray().put(ad(HOST + "/media/r.mp4", false))), false);
        RewardVideoActivity player = startPlayer(activity).get();
        assertEquals("show", events.get(1));
        assertFalse(handler.show());
        // Pressing the skip label fires the t3 tracker.
        find(player.findViewById(android.R.id.content), "跳过").performClick();
        waitForRequest("/track/t3");
    }

    @Test
    public void badAnswersAndMissingActivity() throws Exception {
        // Each of these three bad answers ends in onError with code 50000 and no load event.
        load(new JSONObject().put("ads", new org.json.JSONArray()), true);
        load(new JSONObject().put("ads", new org.json.JSONArray().put(new JSONObject().put("ecpm", 1))), true);
        load(new JSONObject().put("ads", new org.json.JSONArray().put(ad("", false))), true);
        assertEquals("[error:50000, error:50000, error:50000]", events.toString());
        events.clear();
        RewardAdHandler handler = new RewardAdHandler();
        // With a null activity and only the application context, show() still returns true but the
        // error 50003 follows the load event.
        handler.loadAd(AdResponse.parse(new JSONObject().put("ads", new org.json.JSONArray().put(ad(HOST + "/media/x.mp4", false))),
                new AdResponse.Request(null, activity.getApplicationContext(), true)), listener);
        assertTrue(handler.show());
        assertEquals("error:50003", events.get(1));
    }

    @Test
    public void clickFromAFinishedActivityIsCountedThenRefused() throws Exception {
        // This test does not call cacheVideo, so the duration is registered under the remote URL
        // instead of a cache file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HOST + "/media/f.mp4"), new ShadowMediaPlayer.MediaInfo(40000, 0));
        load(new JSONObject().put("ads", new org.json.JSONArray().put(ad(HOST + "/media/f.mp4", false))), false);
        RewardVideoActivity player = startPlayer(activity).get();
        View root = ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        player.finish();
        // The click on a finished player is still logged as a click, then refused with
        // INVALID_ACTIVITY.
        root.performClick();
        assertEquals("[loaded:Play now:4, show, exposure, click, error:" + AdError.INVALID_ACTIVITY.code + "]", events.toString());
    }
}
