/*
 * Runs the game-facing flow once: start the server and the application, initialise ThirdPlatform
 * on an activity, log in, set the role, send messages 12 and 1000, make a purchase call and exit,
 * then print every message UnityPlayer.messages collected. DodSdkTest.settle follows each step
 * with background work so the next step sees its result. Nothing is asserted; tearDown clears the
 * InstrumentationProxy hook and puts Robolectric's Instrumentation back when a proxy is installed.
 */
package com.solsario.thirdPlatform;

import android.app.Activity;

import com.galrodex.dodsdk.DodSdkTest;
import com.solsario.platform.IThirdPlatform;
import com.solsario.platform.PlatformInterface;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The Unity game's part: its activity creates ThirdPlatform and calls it through IThirdPlatform,
 * then prints what the game received. Run: mvn -q test -Dtest=GameHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {
    @After
    public void tearDown() throws Exception {
        InstrumentationProxy.isHook = false;
        QuickAppBlockingTest.restoreInstrumentation();
    }

    @Test
    public void run() throws Exception {
        StandInServer.start(StandInServer.PORT);
        ThirdPlatformTest.startApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IThirdPlatform platform = new ThirdPlatform();
        platform.initWithInstance(activity, null);
        DodSdkTest.settle();
        // Extra main-looper time after initialisation lets posted start-up work run before login.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        platform.login();
        DodSdkTest.settle();
        PlatformInterface.SetRoleInfo(ThirdPlatformTest.ROLE);
        platform.DealMessage(12, "");
        platform.DealMessage(1000, "{\"CustomDataType\":\"BindPhoneNum\",\"ShowSDKUI\":\"1\",\"IsReBind\":\"0\"}");
        platform.doSdkYap("gem60", "60 gems", "", 1, 6f, "order-1");
        DodSdkTest.settle();
        platform.exitGame();
        ShadowLooper.idleMainLooper();
        for (String message : UnityPlayer.messages) System.out.println("game received: " + message);
    }
}
