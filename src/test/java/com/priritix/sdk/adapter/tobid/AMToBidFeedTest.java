/*
 * Drives AMToBidFeed under Robolectric against answers served by StandInServer, checking both the
 * adapter calls the feed records in its received list and the listener events the host app sees.
 * setUp starts the server, builds an Activity and runs AMToBidAdaptersTest.initAm before any feed
 * is created. Each test loads with a named server answer, waits for a fixed count of adapter
 * calls, then binds or renders one returned WMNativeAdData and compares the app log with an exact
 * sequence. Background work is driven by idling the main looper, in places inside sleep loops that
 * give up after about two seconds.
 */
package com.priritix.sdk.adapter.tobid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritix.sdk.reward.RewardAdHandlerTest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AMToBidFeedTest {
    /**
     * Ordered log that every listener attached by listen appends to; assertions compare it with
     * exact lists, so both the labels and their order matter.
     */
    final List<String> app = new ArrayList<>();
    Activity activity;

    /** The host app's render: a title line in a vertical layout. */
    static class TitleRender implements WMNativeAdRender<WMNativeAdData> {
        /**
         * Child 0 must stay the TextView and the root a LinearLayout, because renderAdView and the
         * tests reach the title by that index and those casts.
         */
        public View createView(Context context, int adPatternType) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(new TextView(context));
            // -1 is MATCH_PARENT for the width; the frame below the title is 300 px high.
            layout.addView(new FrameLayout(context), new LinearLayout.LayoutParams(-1, 300));
            return layout;
        }

        public void renderAdView(View view, WMNativeAdData ad) {
            ((TextView) ((LinearLayout) view).getChildAt(0)).setText(ad.getTitle());
        }
    }

    /**
     * The server must be running before any loadAd call, and initAm needs the activity, so the
     * order of these three steps matters.
     */
    @Before
    public void setUp() throws Exception {
        StandInServer.start(StandInServer.PORT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AMToBidAdaptersTest.initAm(activity);
    }

    /**
     * Registers all four listener kinds so any callback the ad fires lands in app with a label;
     * exposure and click carry the ad info and errors carry their code, so the assertions can tell
     * them apart.
     */
    private void listen(WMNativeAdData ad) {
        ad.setInteractionListener(new WMNativeAdData.NativeAdInteractionListener() {
            public void onADExposed(String adInfo) { app.add("exposed:" + adInfo); }
            public void onADClicked(String adInfo) { app.add("clicked:" + adInfo); }
            public void onADRenderSuccess(String adInfo, View view, float w, float h) { app.add("rendered"); }
            public void onADError(String adInfo, WindMillError error) { app.add("error:" + error.getErrorCode()); }
        });
        ad.setDownloadListener(new WMNativeAdData.AppDownloadListener() {
            public void onIdle() { app.add("idle"); }
            public void onDownloadActive(long t, long c, String f, String a) { app.add("downloading"); }
            public void onDownloadPaused(long t, long c, String f, String a) { app.add("paused"); }
            public void onDownloadFailed(long t, long c, String f, String a) { app.add("failed"); }
            public void onDownloadFinished(long t, String f, String a) { app.add("downloaded"); }
            public void onInstalled(String f, String a) { app.add("installed"); }
        });
        // Only the chosen value is logged, giving entries such as dislike:am.
        ad.setDislikeInteractionCallback(activity, new WMNativeAdData.DislikeInteractionCallback() {
            public void onSelected(int position, String value, boolean enforce) { app.add("dislike:" + value); }
        });
        ad.setMediaListener(new WMNativeAdData.NativeADMediaListener() {
            public void onVideoLoad() { app.add("videoLoad"); }
            public void onVideoStart() { app.add("videoStart"); }
            public void onVideoPause() { app.add("videoPause"); }
            public void onVideoResume() { app.add("videoResume"); }
            public void onVideoCompleted() { app.add("videoCompleted"); }
            public void onVideoError(WindMillError error) { app.add("videoError"); }
        });
    }

    @Test
    public void nativeAdsLoadBindAndReport() throws Exception {
        AMToBidFeed feed = new AMToBidFeed();
        // With bidding type 1 the feed reports a bidding success ahead of the load success, which
        // is why the wait below expects two calls.
        feed.setBiddingType(1);
        feed.loadAd(activity, new HashMap<String, Object>(), AMToBidAdaptersTest.server("native-1", "{\"native_type\":\"1\"}"));
        AMToBidAdaptersTest.awaitCalls(feed, 2);
        assertEquals("[callLoadBiddingSuccess:220, callLoadSuccess:2]", feed.received.toString());
        assertTrue(feed.isReady());

        // This answer is loaded with native_type 1 and the first ad is an app-download ad, hence
        // interaction type 1 and the CTA text checked next.
        WMNativeAdData ad = feed.getNativeAdDataList().get(0);
        assertEquals("下载", ad.getCTAText());
        assertEquals(1, ad.getInteractionType());
        listen(ad);
        WMNativeAdContainer container = new WMNativeAdContainer(activity);
        activity.setContentView(container);
        // The call with a null container comes first, and the test still expects the second call
        // with a real container to render the title normally.
        ad.connectAdToView(activity, null, new TitleRender());
        ad.connectAdToView(activity, container, new TitleRender());
        // The container holds a FrameLayout that wraps the render's view, so the ad view is the
        // first child of the container's first child.
        View adView = ((FrameLayout) container.getChildAt(0)).getChildAt(0);
        TextView title = (TextView) ((LinearLayout) adView).getChildAt(0);
        assertEquals("Native app ad", title.getText().toString());
        TextView dislike = new TextView(activity);
        // Only the title is passed as a clickable view, and the dislike view is the one whose
        // click later fires the dislike callback.
        ad.bindViewForInteraction(activity, adView, Collections.<View>singletonList(title), null, dislike);
        ImageView image = new ImageView(activity);
        ad.bindImageViews(activity, Collections.singletonList(image), android.R.drawable.ic_menu_gallery);
        // Exposure is only reported once the main looper has run for 100 ms after binding.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(app.toString(), app.contains("exposed:Native app ad"));

        title.performClick();
        // Polls up to 200 times, 10 ms apart, giving the download started by the click about two
        // seconds to reach downloaded before the sequence check.
        for (int i = 0; i < 200 && !app.contains("downloaded"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        dislike.performClick();
        // onResume comes after the dislike, and the expected list shows it adds no event of its
        // own.
        feed.onResume(activity);
        assertEquals(Arrays.asList("exposed:Native app ad", "clicked:Native app ad", "downloading", "downloaded", "dislike:am"), app);
        assertTrue(feed.received.containsAll(Arrays.asList("callNativeAdShow", "callNativeAdClick")));
        // These waits confirm over the network that the click fetched the apk and that the
        // exposure tracker was called.
        RewardAdHandlerTest.waitForRequest("/media/app.apk");
        RewardAdHandlerTest.waitForRequest("/track/native-exposure");
        // The image loads in the background, so the drawable is polled the same way as the
        // download above.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(image.getDrawable() != null);
    }

    @Test
    public void videoAdPlaysInItsMediaView() throws Exception {
        // Registers a 10 s duration for the remote video so Robolectric's player can prepare it;
        // idling 11 s below then covers the whole clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RewardAdHandlerTest.HOST + "/media/native.mp4"),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        AMToBidFeed feed = new AMToBidFeed();
        feed.loadAd(activity, new HashMap<String, Object>(), AMToBidAdaptersTest.server("native-1", "{}"));
        AMToBidAdaptersTest.awaitCalls(feed, 1);
        // In this answer the video ad is the second entry, with pattern type 4.
        WMNativeAdData video = feed.getNativeAdDataList().get(1);
        assertEquals(4, video.getAdPatternType());
        listen(video);
        FrameLayout media = new FrameLayout(activity);
        video.bindMediaView(activity, media);
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        // The exact list shows no pause or resume event while the video plays through unattended.
        assertEquals("[videoLoad, videoStart, videoCompleted]", app.toString());
    }

    @Test
    public void emptyAnswerFailsWithMinus2510() throws Exception {
        AMToBidFeed feed = new AMToBidFeed();
        feed.loadAd(activity, new HashMap<String, Object>(), AMToBidAdaptersTest.server("empty", "{}"));
        AMToBidAdaptersTest.awaitCalls(feed, 1);
        // The failure carries code -2510 and a message naming the answer, and no bidding or load
        // success comes before it.
        assertEquals("[callLoadFail:-2510:list is null or size be 0! empty]", feed.received.toString());
    }

    @Test
    public void expressAdReportsTheRenderFailureOfTheHiddenColour() throws Exception {
        AMToBidFeed feed = new AMToBidFeed();
        feed.setBiddingType(1);
        feed.loadAd(activity, new HashMap<String, Object>(), AMToBidAdaptersTest.server("express-1", "{\"native_type\":\"2\"}"));
        AMToBidAdaptersTest.awaitCalls(feed, 2);
        // The express answer gives a bidding success of 180 and a single ad.
        assertEquals("[callLoadBiddingSuccess:180, callLoadSuccess:1]", feed.received.toString());
        WMNativeAdData express = feed.getNativeAdDataList().get(0);
        assertTrue(express.isExpressAd());
        listen(express);
        // render() reports its failure synchronously through onADError with code -2510 and leaves
        // getExpressAdView null.
        express.render();
        assertEquals("[error:-2510]", app.toString());
        assertEquals(null, express.getExpressAdView());
    }
}
