/*
 * Robolectric tests for the Beizi custom adapters, driven as the host would. Each adapter records
 * its host callbacks in received as strings such as "callLoadFail:code:message", and the tests
 * compare those lists. Init reads BeiziAppID from the custom_info JSON. Rewards load with codeId,
 * report a bid first when the bidding type is set, and deliver load callbacks through the main
 * looper.
 */
package com.velrilio.android.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.beizi.fusion.BeiZis;
import com.beizi.fusion.RewardedVideoAd;
import com.velrilio.sdk.WindMillError;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BeiziAdapterTest {

    /**
     * With a null argument the custom_info key is left out entirely, not stored as null.
     */
    static Map<String, Object> extra(String customInfo) {
        Map<String, Object> map = new HashMap<>();
        if (customInfo != null) map.put("custom_info", customInfo);
        return map;
    }

    @Test
    public void initializeADNInitsBeiziWithTheAppId() {
        BeiziCustomerProxy proxy = new BeiziCustomerProxy();
        proxy.initializeADN(RuntimeEnvironment.getApplication(), extra("{\"BeiziAppID\":\"20250\"}"));
        assertEquals("20250", BeiZis.getAppId());
        assertEquals(Arrays.asList("callInitSuccess"), proxy.received);
        assertEquals(BeiZis.getSdkVersion(), proxy.getNetworkSdkVersion());

        String name = RuntimeEnvironment.getApplication().getPackageName();
        // Removing the app's manifest metadata shows that init still succeeds with only the server
        // extra.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(name).applicationInfo.metaData = null;
        BeiziCustomerProxy noMetaData = new BeiziCustomerProxy();
        noMetaData.initializeADN(RuntimeEnvironment.getApplication(), extra("{\"BeiziAppID\":\"20250\"}"));
        assertEquals(Arrays.asList("callInitSuccess"), noMetaData.received);
    }

    @Test
    public void initializeADNFailsWithoutJsonCustomInfo() {
        int load = WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode();
        BeiziCustomerProxy missing = new BeiziCustomerProxy();
        // A missing custom_info and one that is not JSON both fail init with the adapter-load
        // error code, followed by a message.
        missing.initializeADN(RuntimeEnvironment.getApplication(), extra(null));
        assertTrue(missing.received.get(0).startsWith("callInitFail:" + load + ":"));
        BeiziCustomerProxy notJson = new BeiziCustomerProxy();
        notJson.initializeADN(RuntimeEnvironment.getApplication(), extra("nope"));
        assertTrue(notJson.received.get(0).startsWith("callInitFail:" + load + ":"));
    }

    @Test
    public void rewardLoadsBidsAndShows() {
        BeiZis.init(RuntimeEnvironment.getApplication(), "20250");
        // With bidding type 1, this price is reported as callLoadBiddingSuccess:150 before
        // callLoadSuccess.
        RewardedVideoAd.ecpm = 150;
        BeiziCustomerReward reward = new BeiziCustomerReward();
        reward.setBiddingType(1);
        reward.loadAd(RuntimeEnvironment.getApplication(), null, extra("{\"codeId\":\"r1\"}"));
        // The load callbacks are posted to the main looper, so nothing is recorded until it is
        // idled.
        ShadowLooper.idleMainLooper();
        assertTrue(reward.isReady());
        assertEquals(Arrays.asList("callLoadBiddingSuccess:150", "callLoadSuccess"), reward.received);

        reward.received.clear();
        reward.showAd(Robolectric.buildActivity(Activity.class).setup().get(), new HashMap<String, String>(), null);
        assertEquals(Arrays.asList("callVideoAdShow", "callVideoAdReward:true", "callVideoAdPlayComplete",
                "callVideoAdClosed"), reward.received);
        // A shown ad is no longer ready.
        assertFalse(reward.isReady());
        reward.destroyAd();
    }

    @Test
    public void rewardWithoutBiddingTypeLoadsWithoutPriceAndShowBeforeLoadReloads() {

        BeiZis.init(RuntimeEnvironment.getApplication(), "20250");
        BeiziCustomerReward reward = new BeiziCustomerReward();
        reward.loadAd(RuntimeEnvironment.getApplication(), null, extra("{\"codeId\":\"r1\"}"));
        // Shown before the looper has run the load: the host gets a play error with the
        // adapter-play code and nothing else. Once idled, the load still completes, and with no
        // bidding type there is no bid callback.
        reward.showAd(null, new HashMap<String, String>(), null);
        assertEquals(1, reward.received.size());
        assertTrue(reward.received.get(0).startsWith("callVideoAdPlayError:"
                + WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode()));
        ShadowLooper.idleMainLooper();
        assertTrue(reward.isReady());
        assertEquals("callLoadSuccess", reward.received.get(1));
    }

    @Test
    public void rewardLoadFailureReachesHost() {
        BeiZis.init(RuntimeEnvironment.getApplication(), "20250");
        BeiziCustomerReward reward = new BeiziCustomerReward();
        reward.loadAd(RuntimeEnvironment.getApplication(), null, extra("{}"));
        ShadowLooper.idleMainLooper();
        // "{}" has no codeId and fails with 20001, but only after idling. "nope" fails at once,
        // before any idle, with the adapter-load code.
        assertTrue(reward.received.get(0).startsWith("callLoadFail:20001"));
        BeiziCustomerReward bad = new BeiziCustomerReward();
        bad.loadAd(RuntimeEnvironment.getApplication(), null, extra("nope"));
        assertTrue(bad.received.get(0).startsWith("callLoadFail:" + WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode()));
        bad.destroyAd();
    }
}
