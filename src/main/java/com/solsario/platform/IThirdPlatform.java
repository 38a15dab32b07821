/*
 * Declares what a channel platform implementation provides to the game: setup through
 * initWithInstance and initThirdSdk, login, logout and account switching, exit, messages and
 * channel info. It also forwards the host activity's lifecycle, new-intent, activity-result,
 * permission, configuration and back-press callbacks to the implementation through matching
 * methods.
 */
package com.solsario.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What the game calls on its channel platform.
 */
public interface IThirdPlatform {
    void preventIndulge();
    void onSaveInstanceState(Bundle outState);
    void attachBaseContext(Context newBase);
    boolean quickLogin();
    void initWithInstance(Activity context, Bundle savedInstanceState);
    int login();
    void GameToPlatformLogout();
    boolean supportSwitchAccount();
    void onBackPressed();
    void doSdkYap(String itemID, String itemName, String callbackUrl, int num, float money, String extData);
    void reqSpringGameFBAct(int actType, boolean isGetAwardBtn);
    void initThirdSdk();
    String getSdkCountryInfo();
    int exitGame();
    void onStart();
    void onStop();
    void onDestroy();
    void onResume();
    void onPause();
    void onRestart();
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onConfigurationChanged(Configuration newConfig);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void DealMessage(int msgNum, String message);
    String getChannelName();
}
