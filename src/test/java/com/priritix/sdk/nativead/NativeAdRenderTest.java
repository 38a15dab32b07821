/*
 * Checks how NativeAdRender reports to its RenderListener. render() builds a fresh renderer on the
 * Robolectric application whose listener writes labelled events to the shared list. Without data
 * the error is posted to the main looper and is not delivered inside render(); with data, render()
 * throws out of its layout build before any listener call.
 */
package com.priritix.sdk.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.priritix.sdk.core.ad.model.AdData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NativeAdRenderTest {
    final List<String> events = new ArrayList<>();

    NativeAdRender render() {
        NativeAdRender render = new NativeAdRender(RuntimeEnvironment.getApplication());
        render.setListener(new NativeAdRender.RenderListener() {
            public void onRenderSuccess() { events.add("success"); }
            public void onError(String msg) { events.add("error:" + msg); }
            public void onClose() { events.add("close"); }
            public void onExposure() { events.add("exposure"); }
            public void onAdClick() { events.add("click"); }
        });
        return render;
    }

    @Test
    public void renderWithoutDataReportsTheErrorOnTheMainThread() {
        render().render();
        // Nothing has arrived yet, which shows the error is posted rather than called directly
        // from render().
        assertEquals(0, events.size());
        ShadowLooper.idleMainLooper();
        // The error message passed to onError is empty.
        assertEquals("[error:]", events.toString());
    }

    @Test
    public void renderWithDataStopsAtTheHiddenColour() {
        NativeAdRender render = render();
        AdData data = new AdData();
        data.title = "t";
        render.setData(data);
        try {
            render.render();
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
            // Color.parseColor("") in buildLayout: the colour string is hidden in this code
        }
    }
}
