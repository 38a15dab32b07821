package com.priritix.sdk.adapter.taku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.priritix.sdk.adapter.tobid.AMToBidAdaptersTest;
import com.priritix.sdk.client.AMAdLoadSlot;
import com.priritix.sdk.client.AMError;
import com.priritix.sdk.client.AMSdk;
import com.priritix.sdk.client.feedlist.AMNativeAd;
import com.priritix.sdk.client.feedlist.AMNativeAdListener;
import com.priritix.sdk.reward.RewardAdHandlerTest;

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

    /** Loads the slot's AM native ads as TopOn's AM adapter does. */
    public static List<AMNativeAd> loadNative(Activity activity, String slot) throws InterruptedException {
        final List<AMNativeAd> ads = new ArrayList<>();
        AMSdk.makeAdLoader(new AMAdLoadSlot.Builder().setSlotId(slot).build()).loadNativeAd(activity, new AMNativeAdListener() {
            public void onAdLoadFail(AMError error) { }
            public void onAdLoaded(List<AMNativeAd> list) { ads.addAll(list); }
        });
        for (int i = 0; i < 300 && ads.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return ads;
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start(StandInServer.PORT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AMToBidAdaptersTest.initAm(activity);
    }

    @Test
    public void wrapsPreparesAndReportsANativeAd() throws Exception {
        AMTNativeAd ad = new AMTNativeAd(activity, loadNative(activity, "native-1").get(0));
        assertEquals("Native app ad", ad.getTitle());
        assertEquals("Get the app", ad.getDescriptionText());
        assertEquals(RewardAdHandlerTest.HOST + "/media/native.png", ad.getMainImageUrl());
        assertEquals("下载", ad.getCallToActionText());
        assertEquals("2", ad.getAdSourceType());
        assertEquals(0, ad.getNetworkInfoMap().get("ecpm"));

        ViewGroup container = ad.getCustomAdContainer();
        TextView view = new TextView(activity);
        container.addView(view, new FrameLayout.LayoutParams(-1, 200));
        activity.setContentView(container);
        ATNativePrepareInfo info = new ATNativePrepareInfo();
        info.setClickViewList(Collections.<View>singletonList(view));
        ad.prepare(view, info);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        view.performClick();
        assertEquals("[notifyAdImpression, notifyAdClicked]", ad.received.toString());
        ad.clear(view);
        ad.destroy();
        assertEquals("[notifyAdImpression, notifyAdClicked, clear, destroy]", ad.received.toString());
    }

    @Test
    public void videoAdReportsStartAndEnd() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RewardAdHandlerTest.HOST + "/media/native.mp4"),
                new ShadowMediaPlayer.MediaInfo(8000, 0));
        AMTNativeAd ad = new AMTNativeAd(activity, loadNative(activity, "native-1").get(1));
        assertEquals("浏览", ad.getCallToActionText());
        assertTrue(ad.getAdMediaView() != null);
        View view = new FrameLayout(activity);
        ad.prepare(view, new ATNativePrepareInfo());
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals("[notifyAdVideoStart, notifyAdVideoEnd]", ad.received.toString());
    }
}
