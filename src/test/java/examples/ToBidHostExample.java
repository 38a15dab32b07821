package examples;

import android.app.Activity;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beizi.fusion.RewardedVideoAd;
import com.priritix.sdk.adapter.tobid.AMCustomAdapter;
import com.priritix.sdk.adapter.tobid.AMToBidAdaptersTest;
import com.priritix.sdk.adapter.tobid.AMToBidBanner;
import com.priritix.sdk.adapter.tobid.AMToBidFeed;
import com.priritix.sdk.adapter.tobid.AMToBidInter;
import com.priritix.sdk.adapter.tobid.AMToBidReward;
import com.priritix.sdk.adapter.tobid.AMToBidSplash;
import com.priritix.sdk.internal.core.ui.RewardVideoActivity;
import com.priritix.sdk.reward.RewardAdHandlerTest;
import com.velrilio.android.custom.BeiziCustomerProxy;
import com.velrilio.android.custom.BeiziCustomerReward;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * Does WindMill's part for the custom adapters: inits a network with its server extra, loads and
 * shows an ad, and prints what the host received. Run: mvn -q test -Dtest=ToBidHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class ToBidHostExample {

    /**
     * placementId is stored even when null, unlike BeiziAdapterTest.extra, which leaves a null
     * custom_info out.
     */
    static Map<String, Object> serverExtra(String placementId, String customInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("placementId", placementId);
        map.put("custom_info", customInfo);
        return map;
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BeiziCustomerProxy beizi = new BeiziCustomerProxy();
        beizi.initializeADN(activity, serverExtra(null, "{\"BeiziAppID\":\"20250\"}"));
        System.out.println("Beizi init (SDK " + beizi.getNetworkSdkVersion() + "): " + beizi.received);

        // The bid price the Beizi reward reports to the host.
        RewardedVideoAd.ecpm = 150;
        BeiziCustomerReward reward = new BeiziCustomerReward();
        reward.setBiddingType(1);
        reward.loadAd(activity, null, serverExtra("beizi-reward", "{\"codeId\":\"r1\"}"));
        // Runs the posted load callbacks so the reward is ready before showAd.
        ShadowLooper.idleMainLooper();
        reward.showAd(activity, new HashMap<String, String>(), null);
        System.out.println("Beizi reward: " + reward.received);

        StandInServer.start(StandInServer.PORT);
        AMCustomAdapter am = new AMCustomAdapter();
        // Idled so the AM init result is recorded before it is printed.
        am.initializeADN(activity, serverExtra(null, "{\"a_gdt\":\"1110\"}"));
        ShadowLooper.idleMainLooper();
        System.out.println("AM init (SDK " + am.getNetworkSdkVersion() + "): " + am.received);

        AMToBidReward amReward = new AMToBidReward();
        amReward.setBiddingType(1);
        amReward.loadAd(activity, new HashMap<String, Object>(), serverExtra("reward-1", "{}"));
        // The counts passed follow the loads below: 2 for the bidding reward, the banner and the
        // bidding feed, and 1 for the interstitial, splash and express loads.
        AMToBidAdaptersTest.awaitCalls(amReward, 2);
        amReward.showAd(activity, new HashMap<String, String>(), null);
        // The video is cached from the local server before the player starts. 41 seconds of looper
        // time then pass before the view labelled 关闭 is clicked.
        RewardAdHandlerTest.cacheVideo(activity, "http://127.0.0.1:" + StandInServer.PORT + "/media/reward.mp4");
        RewardVideoActivity player = RewardAdHandlerTest.startPlayer(activity).get();
        ShadowLooper.idleMainLooper(41, TimeUnit.SECONDS);
        RewardAdHandlerTest.find(player.findViewById(android.R.id.content), "关闭").performClick();
        System.out.println("AM reward: " + amReward.received);

        AMToBidInter inter = new AMToBidInter();
        // The "empty" slot only produces a failure for the host to print.
        inter.loadAd(activity, new HashMap<String, Object>(), serverExtra("empty", "{}"));
        AMToBidAdaptersTest.awaitCalls(inter, 1);
        System.out.println("AM interstitial (empty slot): " + inter.received);

        FrameLayout container = new FrameLayout(activity);
        // The container is set as the content view before the splash loads into it; after show, 6
        // seconds of looper time run the splash.
        activity.setContentView(container);
        AMToBidSplash splash = new AMToBidSplash();
        splash.loadAd(activity, container, new HashMap<String, Object>(), serverExtra("splash-1", "{}"));
        AMToBidAdaptersTest.awaitCalls(splash, 1);
        splash.showAd(activity, container, null);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        System.out.println("AM splash: " + splash.received);

        AMToBidBanner banner = new AMToBidBanner();
        banner.loadAd(activity, new HashMap<String, Object>(), serverExtra("banner-1", "{}"));
        AMToBidAdaptersTest.awaitCalls(banner, 2);
        ((ViewGroup) banner.getBannerView()).getChildAt(0).performClick();
        System.out.println("AM banner: " + banner.received);

        AMToBidFeed feed = new AMToBidFeed();
        feed.setBiddingType(1);
        // native_type "1" loads a native ad with a bid, while "2" below loads an express ad, whose
        // first item is rendered.
        feed.loadAd(activity, new HashMap<String, Object>(), serverExtra("native-1", "{\"native_type\":\"1\"}"));
        AMToBidAdaptersTest.awaitCalls(feed, 2);
        AMToBidFeed express = new AMToBidFeed();
        express.loadAd(activity, new HashMap<String, Object>(), serverExtra("express-1", "{\"native_type\":\"2\"}"));
        AMToBidAdaptersTest.awaitCalls(express, 1);
        express.getNativeAdDataList().get(0).render();
        System.out.println("AM feed: " + feed.received + ", first ad " + feed.getNativeAdDataList().get(0).getTitle()
                + "; express (render stops at a hidden colour): " + express.received);
    }
}
