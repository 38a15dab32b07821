package examples;

import android.content.Context;

import ad.bridge.Bootstrap;
import ad.loader.BundleManager;
import ad.loader.BundlePreparer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The app's part for the QuMeng module: installs the module from the stand-in server, starts the
 * SDK and prints what loaded. Run: mvn -q test -Dtest=QuMengExample
 */
@RunWith(RobolectricTestRunner.class)
public class QuMengExample {
    @Test
    public void run() throws Exception {
        StandInServer.start(StandInServer.PORT);
        Context context = RuntimeEnvironment.getApplication();
        BundleManager.initDir(context);
        String installed = new BundlePreparer().downloadAndInstall(context,
                "http://127.0.0.1:" + StandInServer.PORT + "/qumeng/bundle.jar",
                BundleManager.bundleDir, BundleManager.bundleFileName);
        System.out.println("installed: " + installed);
        System.out.println("initialize: " + Bootstrap.initialize(context));
        System.out.println("isLoaded: " + Bootstrap.isLoaded() + ", lib version: " + Bootstrap.getLibVersion());
    }
}
