package examples;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.priritix.sdk.adapter.taku.AMTNativeAd;
import com.priritix.sdk.adapter.taku.AMTNativeAdTest;
import com.priritix.sdk.adapter.tobid.AMToBidAdaptersTest;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * TopOn's part for the AM native ad: loads one from the stand-in server, wraps it, prepares it into
 * a view, taps it and prints what TopOn received. Run: mvn -q test -Dtest=TopOnHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class TopOnHostExample {
    @Test
    public void run() throws Exception {
        StandInServer.start(StandInServer.PORT);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AMToBidAdaptersTest.initAm(activity);
        AMTNativeAd ad = new AMTNativeAd(activity, AMTNativeAdTest.loadNative(activity, "native-1").get(0));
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
