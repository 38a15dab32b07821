/*
 * Runs the Dod SDK's public API against the local test server under Robolectric. setUp resets the
 * static DodCoreConfig flags and initializes the SDK with callbacks that append short strings to
 * calls. It then settles the worker and main threads so init's server round-trips finish before
 * any test body runs. Tests read the static config the server filled in, drive login, pay and
 * logout, and compare calls as one ordered transcript, with index 0 holding init's own result. A
 * failing host is simulated by pointing DodCoreConfig.URL at a closed port.
 */
package com.galrodex.dodsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodSdkEngine;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.galrodex.dodsdk.util.DodCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DodSdkTest {
    static final String HOST = "http://127.0.0.1:" + StandInServer.PORT + "/";
    final List<String> calls = new ArrayList<>();
    Activity activity;

    /** Lets the SDK's worker finish what is queued, then runs what it posted to the main thread. */
    public static void settle() throws InterruptedException {
        // Two rounds are needed because a callback run by the first main-looper idle can queue
        // more work on the worker, such as a follow-up request; the second round drains that work
        // too.
        for (int i = 0; i < 2; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            DodSdkEngine.post(new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            // The 20 s cap turns a stuck worker into a test failure instead of a hang.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Puts back the flags that init and the tests change, so each test starts from the same
     * values. FcmUrl returns to a relative path that init prefixes with the host, giving HOST +
     * help/fcm.html.
     */
    public static void resetConfig() {
        DodCoreConfig.LoginConfigInitSuccess = false;
        DodCoreConfig.isInitializing = false;
        DodCoreConfig.retryCount = 0;
        DodCoreConfig.LoginTypeGuest = true;
        DodCoreConfig.LoginTypeFlash = true;
        DodCoreConfig.HiddenAliPay = false;
        DodCoreConfig.FcmUrl = "help/fcm.html";
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start(StandInServer.PORT);
        resetConfig();
        DodSDKApi.QiYuInit((Application) RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DodSDKApi.init(activity, "10001", false, new DodInitCallback() {
            @Override
            public void onInitSuccess() {
                calls.add("initSuccess");
            }

            @Override
            public void onInitFailure(String msg) {
                calls.add("initFailure");
            }
        }, new DodLoginCallback() {
            @Override
            public void onLogout(Object obj) {
                calls.add("logout");
            }

            @Override
            public void onLoginSuccess(DodSDKUser user, Object obj) {
                // The token differs from login to login, so only its length is recorded;
                // guestLoginAndUnpaidPay expects 36.
                calls.add("login:" + user.getUin() + ":" + user.getToken().length());
            }

            @Override
            public void onLoginCancell(Object obj) {
                calls.add("loginCancel");
            }

            @Override
            public void onLoginFail(Object obj) {
                calls.add("loginFail:" + obj);
            }
        }, new DodPayCallback() {
            @Override
            public void onPaySuccess(String msg) {
                calls.add("paid");
            }

            @Override
            public void onPayCancel(String msg) {
                calls.add("payCancel:" + msg);
            }
        });
        settle();
    }

    @Test
    public void initLoadsHostsAndConfigsFromTheServer() {
        assertEquals(HOST, DodCoreConfig.URL);
        assertEquals(HOST + "help/fcm.html", DodCoreConfig.FcmUrl);
        assertEquals(HOST + "help/notice/service.html", DodCoreConfig.XieyiUrl);
        assertEquals(1800, DodCoreConfig.guest_total_time);
        assertEquals(20, DodCoreConfig.not_adult_service_interval_min);
        assertEquals(21, DodCoreConfig.not_adult_service_interval_max);
        assertEquals(1, DodCoreConfig.is_holiday);
        assertEquals(HOST + "help/kefu.html", DodCoreConfig.KefuUrl);
        assertEquals(1, DodCoreConfig.qiyu_Kefu_enable);
        assertTrue(DodCoreConfig.WxLogin);
        assertTrue(DodCoreConfig.TDInitSuccess);
        assertTrue(DodCoreConfig.LoginConfigInitSuccess);
        assertTrue(DodCoreConfig.isShowKeFuView());
        assertEquals("[initSuccess]", calls.toString());
    }

    @Test
    public void blockedTypesFromTheLoginConfig() {
        // The reset set HiddenAliPay to false and LoginTypeFlash to true, so these values show
        // that the server's login config overrode both.
        assertTrue(DodCoreConfig.HiddenAliPay);
        assertFalse(DodCoreConfig.HiddenWxPay);
        assertFalse(DodCoreConfig.LoginTypeFlash);
        assertTrue(DodCoreConfig.LoginTypeGuest);
        assertTrue(DodCoreConfig.LoginTypeMobile);
    }

    @Test
    public void debugUsesTheDebugHosts() {
        // Re-running Init with debug set to true switches the hosts to the localhost form.
        DodCoreConfig.Init("10001", true);
        assertEquals("http://localhost:" + StandInServer.PORT + "/", DodCoreConfig.URL);
        assertEquals("http://localhost:" + StandInServer.PORT + "/help/notice/privacy.html", DodCoreConfig.YinSiUrl);
    }

    @Test
    public void missingAssetKeepsTheBuiltInHosts() {
        // These Resources sit over an empty AssetManager, so the host asset that Init would read
        // is absent.
        final Resources empty = new Resources(new AssetManager(), activity.getResources().getDisplayMetrics(),
                activity.getResources().getConfiguration());
        DodCache.getInstance().setApplicationContext(new ContextWrapper(activity.getApplication()) {
            @Override
            public Context getApplicationContext() {
                // Returning this keeps any code that calls getApplicationContext on the same empty
                // resources.
                return this;
            }

            @Override
            public Resources getResources() {
                return empty;
            }
        });
        DodCoreConfig.ReleaseHostUrl = "http://apiv2.gamesdk.example/";
        DodCoreConfig.Init("10001", false);
        assertEquals("http://apiv2.gamesdk.example/", DodCoreConfig.URL);
        // Restores the real context for later tests, since DodCache is a shared instance.
        DodCache.getInstance().setApplicationContext(activity.getApplication());
    }

    @Test
    public void guestLoginAndUnpaidPay() throws Exception {
        DodSDKApi.login(activity, "test");
        settle();
        DodSDKUser user = DodSDKApi.getUser();
        // In calls, 0 is initSuccess from setUp, 1 is this login, 2 is the pay result and 3 is
        // logout.
        assertEquals("login:" + user.getUin() + ":36", calls.get(1));
        JSONObject order = new JSONObject().put("product_id", "gem60").put("price", "6.0");
        DodSDKApi.pay(activity, order);
        settle();
        assertEquals("payCancel:unpaid", calls.get(2));
        // The last request the server saw must be the order POST, carrying the product id and the
        // user's uin.
        String request = StandInServer.requests.get(StandInServer.requests.size() - 1);
        assertTrue(request, request.startsWith("POST /v2/pay/order") && request.contains("gem60")
                && request.contains(user.getUin()));
        DodSDKApi.logout();
        // Checked before any settle, so logout's callback has already run by the time logout
        // returns.
        assertEquals("logout", calls.get(3));
    }

    @Test
    public void blockedGuestLoginAndPayWithoutUserFail() throws Exception {
        // Logs out first so no user exists; the transcript then has logout before the login
        // failure and the pay refusal.
        DodSDKApi.logout();
        DodCoreConfig.LoginTypeGuest = false;
        DodSDKApi.login(activity, "test");
        DodSDKApi.pay(activity, new JSONObject());
        settle();
        assertEquals("[initSuccess, logout, loginFail:guest login blocked, payCancel:not logged in]", calls.toString());
    }

    @Test
    public void failedLoginConfigIsRetriedThreeTimesAndReported() throws Exception {
        resetConfig();
        // Port 1 refuses connections, so every login-config request fails. Clearing the log means
        // only this test's requests are counted.
        DodCoreConfig.URL = "http://127.0.0.1:1/";
        StandInServer.requests.clear();
        DodCoreConfig.getLoginConfig("10001");
        settle();
        // Each pass checks the count, then advances the main clock by 3, 6, 9 and finally 12 s so
        // the scheduled retry fires, and settles its request. Math.min caps the expected count at
        // MAX_RETRY_COUNT on the last pass.
        for (int retry = 1; retry <= 4; retry++) {
            assertEquals(Math.min(retry, DodCoreConfig.MAX_RETRY_COUNT), DodCoreConfig.retryCount);
            ShadowLooper.idleMainLooper(retry * 3, TimeUnit.SECONDS);
            settle();
        }
        int reports = 0;
        for (String r : StandInServer.requests) if (r.contains("dod_event_sdk_init_fail")) reports++;
        // Four init-fail reports still reach the local server despite the closed config host.
        assertEquals(4, reports);
    }
}
