package com.solsario.thirdPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.content.pm.PackageManager;

import com.baidu.mobads.action.BaiduAction;
import com.galrodex.dodsdk.DodSdkTest;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.dodsdk.util.DodCache;
import com.solsario.platform.PlatformInterface;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import xh.ad.XHADMethod;

@RunWith(RobolectricTestRunner.class)
public class ThirdPlatformTest {
    /**
     * Every value is a JSON string. The submitRole checks below expect "role=r9/Hero lv=12 vip=3"
     * built from RoleID/RoleName, Level and VipLv, and FightVal 5000 shows up in
     * ConstantsRoleInfo.
     */
    static final String ROLE = "{\"RoleID\":\"r9\",\"RoleName\":\"Hero\",\"Level\":\"12\",\"AreaID\":\"s1\","
            + "\"AreaName\":\"Server 1\",\"VipLv\":\"3\",\"FightVal\":\"5000\"}";
    ThirdPlatform platform;
    Activity activity;
    /**
     * Read through getInstance() when each test object is built, so setUp clears it rather than
     * relying on a fresh list per test.
     */
    List<String> xh = XHADMethod.getInstance().calls;

    /** Android's part: the process's ActivityThread is in place, then the manifest's application starts. */
    static void startApplication() throws Exception {
        // Runs before the Application exists, so applicationStartAndInit can read the
        // instrumentation back from the same ActivityThread the start installed it on.
        QuickAppBlockingTest.useRobolectricActivityThread();
        GDTApplication app = new GDTApplication();
        // The base context is attached before onCreate, the order Android uses, so onCreate can
        // reach the context.
        app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
    }

    @Before
    public void setUp() throws Exception {
        // Started before init because init and the later pay, unread and event steps send requests
        // to it.
        StandInServer.start(StandInServer.PORT);
        DodSdkTest.resetConfig();
        xh.clear();
        BaiduAction.calls.clear();
        startApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        platform = new ThirdPlatform();
        platform.initWithInstance(activity, null);
        DodSdkTest.settle();
        // Idling 500 ms runs main-thread work that init posted with a delay, so it cannot fire
        // inside a test and add messages.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        PlatformInterface.SetRoleInfo(ROLE);
        // Cleared after init and SetRoleInfo, so a test can take messages.get(0) as the first
        // thing its own call produced.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Both are static, so without this reset a hooked instrumentation would carry over to the
        // next test in the same JVM.
        InstrumentationProxy.isHook = false;
        QuickAppBlockingTest.restoreInstrumentation();
    }

    /**
     * Throws IndexOutOfBoundsException when nothing was sent, which fails the test.
     */
    private String lastMessage() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void applicationStartAndInit() throws Exception {
        Object instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        assertTrue(instrumentation instanceof InstrumentationProxy);
        assertTrue(BaiduAction.calls.contains("init:20001:baidu-secret"));
        assertTrue(DodCache.getInstance().getApplicationContext() != null);
        // applicationInit must be the very first XH call, ahead of oncreateInit and initMedial
        // from the platform init.
        assertEquals("applicationInit", xh.get(0));
        assertTrue(xh.contains("oncreateInit") && xh.contains("initMedial"));
        assertTrue(InstrumentationProxy.isHook);
        // An ACTION_VIEW intent whose URI uses the hwfastapp scheme must be classed as a quick
        // app.
        assertTrue(InstrumentationProxy.isQuickApp(activity, new android.content.Intent(
                android.content.Intent.ACTION_VIEW, android.net.Uri.parse("hwfastapp://x"))));
    }

    @Test
    public void loginLogoutPayAndExitReachTheGame() throws Exception {
        // login returns 1 at once; the success message only arrives after settle.
        assertEquals(1, platform.login());
        DodSdkTest.settle();
        String login = UnityPlayer.messages.get(0);
        assertTrue(login, login.startsWith("PlatformManager.OnLoginSuccess("));
        // Takes the text between the first '(' and the final character. For
        // PlatformManager.OnLoginSuccess({...}) that leaves just the JSON object.
        JSONObject data = new JSONObject(login.substring(login.indexOf('(') + 1, login.length() - 1));
        assertEquals("10001", data.getString("appid"));
        assertEquals("3001", data.getString("gameid"));
        assertEquals(36, data.getString("token").length());
        assertTrue(xh.contains("login:" + data.getString("uin")));

        // Pays 6 for order-1. The game gets OnPayCancel(-1), while the last server request must
        // still be the order POST carrying that app order id.
        platform.doSdkYap("gem60", "60 gems", "", 1, 6f, "order-1");
        DodSdkTest.settle();
        assertEquals("PlatformManager.OnPayCancel(-1)", lastMessage());
        String order = StandInServer.requests.get(StandInServer.requests.size() - 1);
        assertTrue(order, order.startsWith("POST /v2/pay/order") && order.contains("\"app_order_id\":\"order-1\""));

        // After logout, the last XH call is a role submit of type 5 for the stored role.
        platform.GameToPlatformLogout();
        ShadowLooper.idleMainLooper();
        assertEquals("PlatformManager.OnLogout()", lastMessage());
        assertTrue(xh.contains("logout"));
        assertTrue(xh.get(xh.size() - 1).startsWith("submitRole:type=5 role=r9/Hero lv=12 vip=3"));

        // exit returns 1; the exit call and OnPlatformExit(true) only appear once the main looper
        // is idled.
        assertEquals(1, platform.exitGame());
        ShadowLooper.idleMainLooper();
        assertEquals("exit", xh.get(xh.size() - 1));
        assertEquals("PlatformManager.OnPlatformExit(true)", lastMessage());
    }

    private int unreadMessages() {
        int n = 0;
        // Counts every message, sent at any time in the test, whose text contains
        // GetUnReadMessage.
        for (String message : UnityPlayer.messages) if (message.contains("GetUnReadMessage")) n++;
        return n;
    }

    @Test
    public void unreadCountReachesTheGameOnlyWhileSignedIn() throws Exception {
        // While signed out, onResume must send no unread count.
        platform.GameToPlatformLogout();
        platform.onResume();
        DodSdkTest.settle();
        assertEquals(0, unreadMessages());

        platform.login();
        DodSdkTest.settle();
        int counts = new JSONObject(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/server/v2_kefu_unread-count.json")), "UTF-8")).getInt("counts");
        assertEquals("PlatformManager.GetUnReadMessage({\"counts\":\"" + counts + "\"})", lastMessage());
        // the same count is not sent again, and an answer that comes after a logout is dropped
        platform.onResume();
        DodSdkTest.settle();
        // The earlier onResume repeats the same count, which must not be sent again. This one's
        // answer comes back after the logout and must be dropped, so the total stays at 1.
        platform.onResume();
        platform.GameToPlatformLogout();
        DodSdkTest.settle();
        assertEquals(1, unreadMessages());
    }

    @Test
    public void refusedLoginIsACancelWithMinusTwo() throws Exception {
        // Turning off guest login makes the login a cancel with code -2.
        com.galrodex.dodsdk.api.DodCoreConfig.LoginTypeGuest = false;
        platform.login();
        DodSdkTest.settle();
        assertTrue(lastMessage().startsWith("PlatformManager.OnLoginCancel({\"code\":-2"));
    }

    @Test
    public void roleMessages() {
        // Message codes map to role submit types: 11 to type 1, 12 to 2 and 5 to 3. Code 12 also
        // stores FightVal 5000, code 5 stores Level 12, and code 10 stores its argument as the
        // fight value.
        platform.DealMessage(11, "");
        assertTrue(xh.get(xh.size() - 1).startsWith("submitRole:type=1 "));
        platform.DealMessage(12, "");
        assertTrue(xh.get(xh.size() - 1).startsWith("submitRole:type=2 "));
        assertEquals("5000", ConstantsRoleInfo.getFightVal());
        platform.DealMessage(5, "");
        assertEquals("12", ConstantsRoleInfo.getRoleLevel());
        assertTrue(xh.get(xh.size() - 1).startsWith("submitRole:type=3 "));
        platform.DealMessage(10, "7777");
        assertEquals("7777", ConstantsRoleInfo.getFightVal());
        // With VipLv removed from the role, the submit reports vip=0.
        PlatformInterface.SetRoleInfo(ROLE.replace("\"VipLv\":\"3\",", ""));
        platform.DealMessage(11, "");
        assertTrue(xh.get(xh.size() - 1).startsWith("submitRole:type=1 role=r9/Hero lv=12 vip=0"));
    }

    @Test
    public void authMessageReportsRegistrationOnlyWhenTimesMatch() throws Exception {
        // createtime "100" against authtime 101 does not count as a registration. The second
        // message matches even though createtime is a string and authtime a number.
        platform.DealMessage(20, "{\"channelname\":\"dm\",\"createtime\":\"100\",\"authtime\":101}");
        assertFalse(BaiduAction.calls.contains("logAction:REGISTER"));
        // Cleared so only the requests caused by the matching auth message are searched.
        StandInServer.requests.clear();
        platform.DealMessage(20, "{\"channelname\":\"dm\",\"createtime\":\"100\",\"authtime\":100}");
        DodSdkTest.settle();
        assertTrue(BaiduAction.calls.contains("logAction:REGISTER"));
        assertTrue(xh.get(xh.size() - 1).startsWith("register:dm/true/"));
        assertTrue(StandInServer.requests.toString().contains("dod_event_auth_success"));
    }

    @Test
    public void paySuccessMessageReportsToEveryReceiver() throws Exception {
        // Price "6" reaches Baidu as purchase_money 600, i.e. multiplied by 100, and XH as
        // amount=6. The XH line has a gift goods type and ends in :wechat.
        platform.DealMessage(18, "{\"Price\":\"6\",\"GoodID\":\"gem60\",\"GoodName\":\"60 gems\",\"OrderID\":\"o1\"}");
        assertTrue(BaiduAction.calls.contains("logAction:PURCHASE:{\"purchase_money\":600}"));
        assertTrue(xh.get(xh.size() - 1).contains("order=o1 amount=6 goods=gift/gem60/60 gems"));
        assertTrue(xh.get(xh.size() - 1).endsWith(":wechat"));
    }

    @Test
    public void customDataMessages() throws Exception {
        platform.DealMessage(1000, "{\"CustomDataType\":\"LastBuyTime\",\"CustomDataValue\":\"1700000000\"}");
        assertEquals("1700000000", ConstantsRoleInfo.getLastBuyTime());
        // A bind-phone request with ShowSDKUI "1" answers the game at once with an empty PhoneNum.
        platform.DealMessage(1000, "{\"CustomDataType\":\"BindPhoneNum\",\"ShowSDKUI\":\"1\",\"IsReBind\":\"0\"}");
        assertEquals("PlatformManager.OnShowBindPhoneNumReward({\"PhoneNum\":\"\"})", lastMessage());
        platform.DealMessage(1000, "{\"CustomDataType\":\"ShowKeFuView\"}");
        // The help page is started through the instrumentation proxy, pointing at the local server
        // with a uin query.
        assertTrue(QuickAppBlockingTest.nextStartedThroughProxy().getDataString()
                .startsWith("http://127.0.0.1:18080/help/kefu.html?uin="));
        // without CustomDataType only the data event runs
        StandInServer.requests.clear();
        // Without CustomDataType only the event_shushu value goes to the server; the
        // CustomDataValue here must not overwrite LastBuyTime.
        platform.DealMessage(1000, "{\"CustomDataValue\":\"x\",\"event_shushu\":\"game_event_1\"}");
        DodSdkTest.settle();
        assertTrue(StandInServer.requests.toString().contains("game_event_1"));
        assertEquals("1700000000", ConstantsRoleInfo.getLastBuyTime());
    }

    @Test
    public void lifecycleCallsReachXhAndBaidu() {
        // onResume reaches XH and, since READ_PHONE_STATE is not granted, asks for it with request
        // code 1024.
        platform.onResume();
        assertTrue(xh.contains("onResume"));
        // READ_PHONE_STATE is not granted: it is asked for with code 1024
        assertEquals(1024, Shadows.shadowOf(activity).getLastRequestedPermission().requestCode);
        platform.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The permission result is handed on to Baidu with the same code.
        assertTrue(BaiduAction.calls.get(BaiduAction.calls.size() - 1).startsWith("onRequestPermissionsResult:1024"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BaiduAction.calls.clear();
        platform.onResume();
        // With the permission granted, onResume itself sends Baidu a 1024 result, which is its
        // first call after the clear.
        assertTrue(BaiduAction.calls.get(0).startsWith("onRequestPermissionsResult:1024"));
        platform.onPause();
        platform.onStop();
        platform.onDestroy();
        // XH also got the permission result and the pause, stop and destroy calls.
        assertTrue(xh.containsAll(java.util.Arrays.asList("onPause", "onStop", "onDestroy", "onRequestPermissionsResult:1024")));
    }
}
