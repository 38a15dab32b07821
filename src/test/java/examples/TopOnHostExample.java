package examples;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.priritix.sdk.adapter.taku.AMTNativeAd;
import com.priritix.sdk.adapter.taku.AMTNativeAdTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
        ViewGroup container = ad.getCustomAdContainer();
        TextView view = new TextView(activity);
        view.setText(ad.getTitle());
        container.addView(view, new FrameLayout.LayoutParams(-1, 200));
        activity.setContentView(container);
        ATNativePrepareInfo info = new ATNativePrepareInfo();
        info.setClickViewList(Collections.<View>singletonList(view));
        ad.prepare(view, info);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        view.performClick();
        System.out.println("TopOn received: " + ad.received);
    }
}
