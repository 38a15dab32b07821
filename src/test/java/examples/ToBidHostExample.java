package examples;

import android.app.Activity;

import com.beizi.fusion.RewardedVideoAd;
import com.velrilio.android.custom.BeiziCustomerProxy;
import com.velrilio.android.custom.BeiziCustomerReward;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does WindMill's part for the custom adapters: inits a network with its server extra, loads and
 * shows an ad, and prints what the host received. Run: mvn -q test -Dtest=ToBidHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class ToBidHostExample {

    static Map<String, Object> serverExtra(String placementId, String customInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("placementId", placementId);
        map.put("custom_info", customInfo);
        return map;
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BeiziCustomerProxy beizi = new BeiziCustomerProxy();
        beizi.initializeADN(activity, serverExtra(null, "{\"BeiziAppID\":\"20250\"}"));
        System.out.println("Beizi init (SDK " + beizi.getNetworkSdkVersion() + "): " + beizi.received);

        RewardedVideoAd.ecpm = 150;
        BeiziCustomerReward reward = new BeiziCustomerReward();
        reward.setBiddingType(1);
        reward.loadAd(activity, null, serverExtra("beizi-reward", "{\"codeId\":\"r1\"}"));
        ShadowLooper.idleMainLooper();
        reward.showAd(activity, new HashMap<String, String>(), null);
        System.out.println("Beizi reward: " + reward.received);
    }
}
