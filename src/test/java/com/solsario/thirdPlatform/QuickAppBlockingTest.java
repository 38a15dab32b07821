/*
 * Checks InstrumentationProxy: HookUtils installs it in place of the ActivityThread's
 * Instrumentation, so activity starts pass through it, and while isHook is true, views of
 * quick-app links are dropped. setUp installs a JSON rule set of schemes, hosts, URL keywords and
 * query keywords, and isQuickAppRules shows how each applies. The reflective helpers point
 * ActivityThread's static current thread at Robolectric's, read starts from the wrapped
 * Instrumentation, and afterwards put that Instrumentation back so later tests see the one
 * Robolectric expects.
 */
package com.solsario.thirdPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class QuickAppBlockingTest {

    @Before
    public void setUp() {
        // The rules are static state, so every test starts from this set;
        // configThatIsNotJsonKeepsRules changes them.
        InstrumentationProxy.updateQuickAppConfig("{\"scheme_list\":[\"hap\"],\"host_list\":[\"quickapp.example\"],"
                + "\"url_keywords\":[\"fastapp\"],\"query_keywords\":[\"target\"]}");
    }

    @After
    public void tearDown() throws Exception {
        // isHook is static, so it is reset here so no other test starts hooked.
        InstrumentationProxy.isHook = false;
        restoreInstrumentation();
    }

    /** Robolectric finishes its own Instrumentation after the test: put it back. */
    static void restoreInstrumentation() throws Exception {
        Field field = ActivityThread.class.getDeclaredField("mInstrumentation");
        field.setAccessible(true);
        Object current = field.get(RuntimeEnvironment.getActivityThread());
        // Restores only when the proxy is installed, putting back the Instrumentation it wraps in
        // mBase.
        if (current instanceof InstrumentationProxy) {
            Field base = InstrumentationProxy.class.getDeclaredField("mBase");
            base.setAccessible(true);
            field.set(RuntimeEnvironment.getActivityThread(), base.get(current));
        }
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /** A real process has ActivityThread.sCurrentActivityThread set; Robolectric keeps it elsewhere. */
    static void useRobolectricActivityThread() throws Exception {
        // The static field is set so that code reading ActivityThread's current thread, such as
        // the hook, finds Robolectric's.
        Field field = Class.forName("android.app.ActivityThread").getDeclaredField("sCurrentActivityThread");
        field.setAccessible(true);
        field.set(null, RuntimeEnvironment.getActivityThread());
    }

    /** The next start that went through the proxy to the Instrumentation it wraps. */
    static Intent nextStartedThroughProxy() throws Exception {
        // The proxy is the Instrumentation installed on Robolectric's thread, and its mBase is the
        // one whose shadow records starts.
        Field base = InstrumentationProxy.class.getDeclaredField("mBase");
        base.setAccessible(true);
        Object proxy = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        return nextStarted(Shadows.shadowOf((android.app.Instrumentation) base.get(proxy)));
    }

    static Intent nextStarted(ShadowInstrumentation shadow) throws Exception {
        // getNextStartedActivity is called reflectively on the shadow; it returns null when no
        // start has reached that Instrumentation.
        Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivity");
        next.setAccessible(true);
        return (Intent) next.invoke(shadow);
    }

    @Test
    public void hookedActivityBlocksQuickAppStartsOnly() throws Exception {
        // Must run before hookStartActivity so the hook finds Robolectric's thread to install the
        // proxy on.
        useRobolectricActivityThread();
        // The shadow of the Instrumentation in place before hooking; starts that reach it have
        // passed through the proxy.
        ShadowInstrumentation original = Shadows.shadowOf(
                ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        HookUtils.hookStartActivity();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InstrumentationProxy.isHook = true;

        Intent blocked = view("hap://app/com.example.game");
        // A blocked start never reaches the wrapped Instrumentation, and the intent's action and
        // data are cleared.
        activity.startActivity(blocked);
        assertNull(nextStarted(original));
        assertNull(blocked.getAction());
        assertNull(blocked.getData());

        activity.startActivity(view("https://www.example.com/page"));
        Intent started = nextStarted(original);
        assertNotNull(started);
        assertEquals("https://www.example.com/page", started.getDataString());

        InstrumentationProxy.isHook = false;
        // With isHook false the same quick-app link passes through.
        activity.startActivity(view("hap://app/com.example.game"));
        assertNotNull(nextStarted(original));

        // checkActivities(true) makes the shadow require an activity that answers the intent, so
        // this start shows that ActivityNotFoundException reaches the caller through the proxy.
        Method check = ShadowInstrumentation.class.getDeclaredMethod("checkActivities", boolean.class);
        check.setAccessible(true);
        check.invoke(original, true);
        try {
            activity.startActivity(view("https://www.example.com/page"));
            fail("no activity answers the start");
        } catch (ActivityNotFoundException expected) {
        }
    }

    @Test
    public void isQuickAppRules() {
        // With a scheme list of only hap, hapx is still accepted.
        assertTrue(InstrumentationProxy.isQuickApp(null, view("hapx://a")));
        // A subdomain of a listed host matches, so m.quickapp.example is caught by
        // quickapp.example.
        assertTrue(InstrumentationProxy.isQuickApp(null, view("https://m.quickapp.example/x")));
        // The URL keyword fastapp in the path is enough on an unlisted host.
        assertTrue(InstrumentationProxy.isQuickApp(null, view("http://other.example/fastapp/1")));
        // host and keyword rules hold only for http/intent schemes
        assertFalse(InstrumentationProxy.isQuickApp(null, view("market://quickapp.example/fastapp")));
        // A query parameter named target whose value is an encoded hap link matches; a plain value
        // or a different parameter name does not.
        assertTrue(InstrumentationProxy.isQuickApp(null, view("hiapp://open?target=" + Uri.encode("hap://app/x"))));
        assertFalse(InstrumentationProxy.isQuickApp(null, view("hiapp://open?target=plain")));
        assertFalse(InstrumentationProxy.isQuickApp(null, view("higame://open?other=" + Uri.encode("hap://app/x"))));
        // An intent without data, or no intent at all, is never treated as a quick app.
        assertFalse(InstrumentationProxy.isQuickApp(null, new Intent(Intent.ACTION_VIEW)));
        assertFalse(InstrumentationProxy.isQuickApp(null, null));
    }

    @Test
    public void configThatIsNotJsonKeepsRules() {
        // Text that is not JSON leaves the previous rules in place, while valid JSON with an empty
        // scheme list replaces them, so hap no longer matches.
        InstrumentationProxy.updateQuickAppConfig("not json");
        assertTrue(InstrumentationProxy.isQuickApp(null, view("hap://a")));
        InstrumentationProxy.updateQuickAppConfig("{\"scheme_list\":[]}");
        assertFalse(InstrumentationProxy.isQuickApp(null, view("hap://a")));
    }
}
