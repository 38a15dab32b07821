package examples;

import android.app.Activity;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.priritix.sdk.adapter.taku.AMTNativeAd;
import com.priritix.sdk.adapter.taku.AMTNativeAdTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * TopOn's part for the AM native ad: creates the AM adapter, asks it for a bid load on a slot of the
 * stand-in server, prints the bid, prepares the first ad into a view, taps it and prints what TopOn
 * received. Run: mvn -q test -Dtest=TopOnHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class TopOnHostExample {
    @Test
    public void run() throws Exception {
        StandInServer.start(StandInServer.PORT);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> bids = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        AMTNativeAd ad = AMTNativeAdTest.loadThroughAdapter(activity, "native-1", new ATBiddingListener() {
            @Override
            public void onC2SBidResult(ATBiddingResult result) {
                bids.add(result.isSuccess ? "won at " + result.price + " " + result.currency : "lost: " + result.errorMsg);
            }
        }, errors).get(0);
        System.out.println("TopOn bid: " + bids + " " + errors);
        System.out.println("TopOn ad: " + ad.getTitle() + " / " + ad.getCallToActionText() + " / " + ad.getNetworkInfoMap());
        AMTNativeAdTest.prepareAndTap(activity, ad);
        System.out.println("TopOn received: " + ad.received);
    }
}
