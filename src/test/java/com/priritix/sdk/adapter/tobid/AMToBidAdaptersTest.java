/*
 * Tests the AM adapters as the WindMillAd host drives them. setUp starts the local server and an
 * activity and runs initAm. Each test then loads one ad format with parameters from server, waits
 * with awaitCalls, shows the ad and compares, in order, the host callbacks the adapter recorded in
 * received. Video formats are played through playThrough, and several tests also wait for a
 * tracking request to reach the server.
 */
package com.priritix.sdk.adapter.tobid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priritix.sdk.client.AMSdk;
import com.priritix.sdk.core.net.api.ad.data.config.SdkConfig;
import com.priritix.sdk.internal.core.ui.RewardVideoActivity;
import com.priritix.sdk.reward.RewardAdHandlerTest;
import com.priritix.sdk.reward.RewardVideoPlayer;
import com.qq.e.comm.managers.GDTAdSdk;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.custom.WMCustomAdapterBase;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AMToBidAdaptersTest {
    static final String HOST = RewardAdHandlerTest.HOST;
    Activity activity;

    /**
     * Builds server parameters as the host passes them: the slot as placementId and a JSON string
     * of extra settings as custom_info.
     */
    public static Map<String, Object> server(String slot, String customInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("placementId", slot);
        map.put("custom_info", customInfo);
        return map;
    }

    /** Runs the main thread until the host has heard `size` calls. */
    public static void awaitCalls(WMCustomAdapterBase adapter, int size) throws InterruptedException {
        // Makes at most 400 passes of 10 ms, about 4 s. It returns without failing when time runs
        // out and leaves the later assertion to report the shortfall.
        for (int i = 0; i < 400 && adapter.received.size() < size; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    public static void initAm(Activity activity) {
        // Only the Android-id query is overridden to true. initStartsGdtAndForwardsPrivacyQueries
        // checks that the AM config forwards it, while location stays false.
        WindMillAd.sharedAds().setAdConfig(new WMAdConfig(new WMCustomController() {
            @Override
            public boolean isCanUseAndroidId() {
                return true;
            }
        }));
        AMCustomAdapter adapter = new AMCustomAdapter();
        // No slot is given at init; the a_gdt value in custom_info becomes the GDT app id 1110.
        adapter.initializeADN(activity, server(null, "{\"a_gdt\":\"1110\"}"));
        // One idle lets callbacks posted to the main looper run before they are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("[callInitBefore, callInitSuccess]", adapter.received.toString());
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start(StandInServer.PORT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        initAm(activity);
    }

    @Test
    public void initStartsGdtAndForwardsPrivacyQueries() {
        assertEquals("1110", GDTAdSdk.getAppId());
        assertTrue(AMSdk.getConfig().getCustomController().canUseAndroidId());
        assertEquals(false, AMSdk.getConfig().getCustomController().canReadLocation());
        assertEquals(AMSdk.getSDKVersion(), new AMCustomAdapter().getNetworkSdkVersion());
    }

    /** Plays the shown video through, tapping it at 2 s; gives the player's left volume. */
    private float playThrough(String videoUrl) throws Exception {
        RewardAdHandlerTest.cacheVideo(activity, videoUrl);
        RewardVideoActivity player = RewardAdHandlerTest.startPlayer(activity).get();
        // The MediaPlayer sits two private fields deep, player and then mediaPlayer, so reflection
        // reaches it to read the starting left volume.
        Field videoPlayer = RewardVideoActivity.class.getDeclaredField("player");
        videoPlayer.setAccessible(true);
        Field mediaPlayer = RewardVideoPlayer.class.getDeclaredField("mediaPlayer");
        mediaPlayer.setAccessible(true);
        float volume = Shadows.shadowOf((MediaPlayer) mediaPlayer.get(videoPlayer.get(player))).getLeftVolume();
        // Two seconds in, the first child of the content view is tapped, which produces the click
        // callback.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // 40 s covers the 30 s the reward reports as playTime, so the complete callback fires
        // before the close button, found by its label, is tapped.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        RewardAdHandlerTest.find(player.findViewById(android.R.id.content), "关闭").performClick();
        return volume;
    }

    @Test
    public void rewardLoadsBidsAndShows() throws Exception {
        AMToBidReward reward = new AMToBidReward();
        // Bidding type 1 makes the load report a bid before callLoadSuccess, so awaitCalls waits
        // for two entries; the interstitial below loads without it and waits for one.
        reward.setBiddingType(1);
        reward.loadAd(activity, new HashMap<String, Object>(), server("reward-1", "{}"));
        awaitCalls(reward, 2);
        assertEquals("[callLoadBiddingSuccess:150, callLoadSuccess]", reward.received.toString());
        // Cleared so the show phase is compared on its own.
        reward.received.clear();
        reward.showAd(activity, new HashMap<String, String>(), null);
        assertEquals(0f, playThrough(HOST + "/media/reward.mp4"), 0f);
        // The reward entry carries the reward flag and a map of 30 reward seconds and 30000 ms
        // played.
        assertEquals("[callVideoAdShow, callVideoAdClick, callVideoAdReward:true:{rewardTime=30, playTime=30000}, "
                + "callVideoAdPlayComplete, callVideoAdClosed]", reward.received.toString());
        // Passes only once the reward tracking request reaches the local server.
        RewardAdHandlerTest.waitForRequest("/track/reward-reward");
    }

    @Test
    public void interstitialWithoutBiddingLoadsAndShows() throws Exception {
        AMToBidInter inter = new AMToBidInter();
        inter.loadAd(activity, new HashMap<String, Object>(), server("inter-1", "{\"autoPlayMuted\":\"1\"}"));
        awaitCalls(inter, 1);
        assertEquals("[callLoadSuccess]", inter.received.toString());
        inter.received.clear();
        inter.showAd(activity, new HashMap<String, String>(), null);
        assertEquals(1f, playThrough(HOST + "/media/inter.mp4"), 0f);
        assertEquals("[callVideoAdShow, callVideoAdClick, callVideoAdPlayComplete, callVideoAdClosed]", inter.received.toString());
    }

    @Test
    public void emptyAnswerAndDownServerFailTheLoad() throws Exception {
        AMToBidReward empty = new AMToBidReward();
        empty.loadAd(activity, new HashMap<String, Object>(), server("empty", "{}"));
        awaitCalls(empty, 1);
        assertEquals("[callLoadFail:50000:广告数据异常]", empty.received.toString());
        // apiUrl is a static field, set through reflection to a closed port, so the next load
        // fails on the connection with code 40002.
        Field apiUrl = SdkConfig.class.getDeclaredField("apiUrl");
        apiUrl.setAccessible(true);
        apiUrl.set(null, "http://127.0.0.1:1/api/getSdkAds");
        AMToBidInter down = new AMToBidInter();
        down.loadAd(activity, new HashMap<String, Object>(), server("inter-1", "{}"));
        awaitCalls(down, 1);
        assertTrue(down.received.get(0), down.received.get(0).startsWith("callLoadFail:40002:"));
        AMToBidSplash noSlot = new AMToBidSplash();
        // With no server parameters the splash fails at once with -2510, so no awaitCalls is
        // needed.
        noSlot.loadAd(activity, null, new HashMap<String, Object>(), null);
        assertEquals("[callLoadFail:-2510:广告请求失败!]", noSlot.received.toString());
    }

    @Test
    public void splashShowsTicksAndCloses() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AMToBidSplash splash = new AMToBidSplash();
        splash.setBiddingType(1);
        splash.loadAd(activity, container, new HashMap<String, Object>(), server("splash-1", "{}"));
        awaitCalls(splash, 2);
        assertEquals("[callLoadBiddingSuccess:300, callLoadSuccess]", splash.received.toString());
        splash.showAd(activity, container, null);
        // showAd adds one ad view to the given container.
        assertEquals(1, container.getChildCount());
        ((ViewGroup) container.getChildAt(0)).performClick();
        // The tap opens the landing URL as the next started activity.
        assertEquals(HOST + "/landing/splash", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
        // After 6 s of main-thread time the splash has closed itself and removed its view, with no
        // close tap.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(0, container.getChildCount());
        assertEquals("[callLoadBiddingSuccess:300, callLoadSuccess, callSplashAdShow, callSplashAdClick, callSplashAdClosed]",
                splash.received.toString());
        RewardAdHandlerTest.waitForRequest("/track/splash-click");
    }

    @Test
    public void bannerShowsInItsOwnContainer() throws Exception {
        AMToBidBanner banner = new AMToBidBanner();
        banner.loadAd(activity, new HashMap<String, Object>(), server("banner-1", "{}"));
        awaitCalls(banner, 2);
        // The banner shows itself after loading, without any showAd call.
        assertEquals("[callLoadSuccess, callBannerAdShow]", banner.received.toString());
        ViewGroup view = (ViewGroup) banner.getBannerView();
        ViewGroup ad = (ViewGroup) view.getChildAt(0);
        ad.performClick();
        // Child 1 of the ad view is its close control; tapping it empties the banner view and adds
        // callBannerAdClosed.
        ad.getChildAt(1).performClick();
        assertEquals(0, view.getChildCount());
        assertEquals("[callLoadSuccess, callBannerAdShow, callBannerAdClick, callBannerAdClosed]", banner.received.toString());
        RewardAdHandlerTest.waitForRequest("/track/banner-exposure");
    }
}
