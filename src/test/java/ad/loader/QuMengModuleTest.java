/*
 * Exercises the module loader against the local test server. BundlePreparer downloads a jar into
 * BundleManager's directory, Bootstrap loads whatever is installed there, and prepare reports
 * completion through its Callback. Every test shares the static bundleDir and file names set by
 * BundleManager.initDir, and the events recorded in e.events. setUp clears those events, so index
 * 0 is the current test's first event.
 */
package ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import ad.bridge.Bootstrap;

import com.qumeng.advlib.__remote__.core.MultiAdRequest;
import com.qumeng.advlib.__remote__.__bootstrap__.LibInit;
import com.qumeng.advlib.common.e;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.qumeng.advlib.core.QMConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QuMengModuleTest {
    /**
     * Bundles are served under this path; the tests rely on bundle.jar being accepted as a module
     * and bad.jar being rejected.
     */
    static final String BASE = "http://127.0.0.1:" + StandInServer.PORT + "/qumeng/";
    private Context context;

    @Before
    public void setUp() throws IOException {
        StandInServer.start(StandInServer.PORT);
        context = RuntimeEnvironment.getApplication();
        BundleManager.initDir(context);
        e.events.clear();
    }

    /**
     * Returns the install result as a string: non-empty on success and empty when the archive is
     * rejected.
     */
    private String install(String name) throws IOException {
        return new BundlePreparer().downloadAndInstall(context, BASE + name, BundleManager.bundleDir,
                BundleManager.bundleFileName);
    }

    @Test
    public void downloadAndInstallPutsTheModuleInPlace() throws IOException {
        assertFalse(install("bundle.jar").isEmpty());
        assertTrue(new File(BundleManager.bundleDir, BundleManager.bundleFileName).length() > 0);
        // Flag 0 is set after a downloaded install; initializePrefersTheRdFile shows flag 1 set
        // and flag 0 cleared once the rd file is written.
        assertEquals(1, BundleManager.readFlags(context)[0]);
        assertTrue(e.events.get(0).startsWith("FINISH " + BASE + "bundle.jar"));
    }

    @Test
    public void invalidArchiveIsDeletedAndReported() throws IOException {
        assertEquals("", install("bad.jar"));
        assertTrue(e.events.get(0).startsWith("NOT_MATCH "));
        assertFalse(new File(BundleManager.bundleDir, BundleManager.bundleFileName).exists());
        // The directory must be left empty, so no partial or temporary download survives the
        // rejection.
        assertEquals(0, new File(BundleManager.bundleDir).list().length);
    }

    @Test
    public void urlThatDoesNotAnswerThrows() {
        try {
            // Nothing listens on port 1, so the connection fails and downloadAndInstall must throw
            // IOException rather than return an empty string.
            new BundlePreparer().downloadAndInstall(context, "http://127.0.0.1:1/m.jar", BundleManager.bundleDir, "x.jar");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void initializeLoadsTheInstalledModule() throws IOException {
        install("bundle.jar");
        assertTrue(Bootstrap.initialize(context));
        assertTrue(Bootstrap.isLoaded());
        assertEquals(LibInit.aisdk_lib_version, Bootstrap.getLibVersion());
        assertEquals(MultiAdRequest.class, com.qumeng.advlib.common.b.c().b(IMultiAdRequest.class));
    }

    @Test
    public void initializePrefersTheRdFile() throws IOException {
        FileOutputStream out = new FileOutputStream(new File(BundleManager.bundleDir, BundleManager.rdFileName));
        out.write(1);
        out.close();
        // refreshState re-reads the directory so the flags reflect the one-byte file just written.
        BundleManager.refreshState(context);
        assertEquals(1, BundleManager.readFlags(context)[1]);
        assertEquals(0, BundleManager.readFlags(context)[0]);
        assertTrue(Bootstrap.initialize(context));
    }

    @Test
    public void initializeWithoutAnyModuleFails() {
        assertFalse(Bootstrap.initialize(context));
        assertFalse(Bootstrap.isLoaded());
    }

    @Test
    public void prepareCallsBackOnceOnEachPath() {
        final AtomicInteger calls = new AtomicInteger();
        BundlePreparer.Callback cb = new BundlePreparer.Callback() {
            @Override
            public void onFinished() {
                calls.incrementAndGet();
            }
        };
        // Three paths with one call each: no config, a config built with a null context, and a
        // config with the real context. A missing or doubled callback changes the total of 3.
        new BundlePreparer().prepare(null, cb, false);
        new BundlePreparer().prepare(new QMConfig.Builder().build(null), cb, true);
        new BundlePreparer().prepare(new QMConfig.Builder().build(context), cb, true);
        assertEquals(3, calls.get());
    }
}
