/*
 * Drives the AM native adapter the way the mediation host does. loadThroughAdapter builds the
 * adapter by class name with only a slot id and polls until ads or an error arrive; prepareAndTap
 * mounts an ad's view and taps it. setUp clears AMSdk's static config through reflection, so each
 * load also has to start the SDK. Results are checked through the ads' getters, the bid results
 * gathered by bidding, and the ordered callback names each ad records in received.
 */
package com.priritix.sdk.adapter.taku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.priritix.sdk.client.AMAdLoader;
import com.priritix.sdk.client.AMSdk;
import com.priritix.sdk.reward.RewardAdHandlerTest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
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
public class AMTNativeAdTest {
    Activity activity;
    final List<String> errors = new ArrayList<>();
    final List<ATBiddingResult> bids = new ArrayList<>();
    /**
     * Collects every C2S bid result; the tests read index 0 for the first ad's bid.
     */
    final ATBiddingListener bidding = new ATBiddingListener() {
        public void onC2SBidResult(ATBiddingResult result) { bids.add(result); }
    };

    /**
     * TopOn's part: creates the AM adapter by class name and asks it for the slot's ads, as a C2S bid
     * when bidding isn't null; the ads are returned, an error is added to errors.
     */
    public static List<AMTNativeAd> loadThroughAdapter(Activity activity, String slot, ATBiddingListener bidding,
                                                       final List<String> errors) throws Exception {
        final List<AMTNativeAd> ads = new ArrayList<>();
        CustomNativeAdapter adapter = (CustomNativeAdapter) Class.forName("com.priritix.sdk.adapter.taku.AMTNativeAdapter")
                .getDeclaredConstructor().newInstance();
        adapter.internalLoad(activity, Collections.<String, Object>singletonMap("slot_id", slot), null, new ATCustomLoadListener() {
            // Every loaded ad is cast to AMTNativeAd, so an adapter that returns another type
            // fails with ClassCastException.
            public void onAdCacheLoaded(CustomNativeAd... loaded) { for (CustomNativeAd ad : loaded) ads.add((AMTNativeAd) ad); }
            // Errors are stored as code, a space, then the message, which is the form
            // emptySlotIsALoadErrorAndALostBid compares.
            public void onAdLoadError(String code, String msg) { errors.add(code + " " + msg); }
        }, bidding);
        // Makes up to 300 passes of 10 ms, about 3 s, idling the main looper on each pass so
        // callbacks posted there run. A timeout returns the empty list with no error.
        for (int i = 0; i < 300 && ads.isEmpty() && errors.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return ads;
    }

    /** TopOn's part once the ad is loaded: prepares it into a clickable view on screen and taps that view. */
    public static View prepareAndTap(Activity activity, AMTNativeAd ad) {
        ViewGroup container = ad.getCustomAdContainer();
        TextView view = new TextView(activity);
        view.setText(ad.getTitle());
        // Width -1 is MATCH_PARENT; the height is 200 px.
        container.addView(view, new FrameLayout.LayoutParams(-1, 200));
        activity.setContentView(container);
        ATNativePrepareInfo info = new ATNativePrepareInfo();
        info.setClickViewList(Collections.<View>singletonList(view));
        ad.prepare(view, info);
        // The main clock moves 100 ms before the tap, so delayed work that prepare posted runs
        // first and received lists the impression ahead of the click.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        view.performClick();
        return view;
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start(StandInServer.PORT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // TopOn's app doesn't start the AM SDK: the adapter does
        Field config = AMSdk.class.getDeclaredField("config");
        config.setAccessible(true);
        // The target is null because config is a static field.
        config.set(null, null);
    }

    @Test
    public void adapterStartsAmAndBidsTheFirstAdsEcpm() throws Exception {
        List<AMTNativeAd> ads = loadThroughAdapter(activity, "native-1", bidding, errors);
        assertEquals("Native app ad", ads.get(0).getTitle());
        assertTrue(errors.isEmpty());
        assertTrue(AMSdk.isInitialized());
        assertTrue(bids.get(0).isSuccess);
        // the first ad's eCPM (0), not the second's (220)
        assertEquals(0.0, bids.get(0).price, 0.0);
    }

    @Test
    public void emptySlotIsALoadErrorAndALostBid() throws Exception {
        assertTrue(loadThroughAdapter(activity, "empty", bidding, errors).isEmpty());
        // The code and the no-ad message are joined the way loadThroughAdapter stores them; the
        // lost bid carries the same message.
        assertEquals("[" + AMAdLoader.ERROR_NO_AD + " 暂无广告]", errors.toString());
        assertFalse(bids.get(0).isSuccess);
        assertEquals("暂无广告", bids.get(0).errorMsg);
    }

    @Test
    public void wrapsPreparesAndReportsANativeAd() throws Exception {
        AMTNativeAd ad = loadThroughAdapter(activity, "native-1", null, errors).get(0);
        assertEquals("Native app ad", ad.getTitle());
        assertEquals("Get the app", ad.getDescriptionText());
        assertEquals(RewardAdHandlerTest.HOST + "/media/native.png", ad.getMainImageUrl());
        assertEquals("下载", ad.getCallToActionText());
        assertEquals("2", ad.getAdSourceType());
        // The eCPM compares equal to Integer 0, so the map holds it as an integer, not 0.0.
        assertEquals(0, ad.getNetworkInfoMap().get("ecpm"));

        View view = prepareAndTap(activity, ad);
        assertEquals("[notifyAdImpression, notifyAdClicked]", ad.received.toString());
        ad.clear(view);
        ad.destroy();
        // clear and destroy are appended after the shown events, so received keeps the full
        // lifecycle in call order.
        assertEquals("[notifyAdImpression, notifyAdClicked, clear, destroy]", ad.received.toString());
    }

    @Test
    public void videoAdReportsStartAndEnd() throws Exception {
        // Lets the shadow player play this URL for 8000 ms with no prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RewardAdHandlerTest.HOST + "/media/native.mp4"),
                new ShadowMediaPlayer.MediaInfo(8000, 0));
        // Index 1 is the second ad, the video one, whose eCPM of 220 the bidding test does not
        // use.
        AMTNativeAd ad = loadThroughAdapter(activity, "native-1", null, errors).get(1);
        assertEquals("浏览", ad.getCallToActionText());
        assertTrue(ad.getAdMediaView() != null);
        View view = new FrameLayout(activity);
        ad.prepare(view, new ATNativePrepareInfo());
        // 9 s passes the 8 s length, so both the start and the end are reported.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals("[notifyAdVideoStart, notifyAdVideoEnd]", ad.received.toString());
    }
}
