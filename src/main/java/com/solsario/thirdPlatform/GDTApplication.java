/*
 * Starts third-party SDKs for the whole process and installs the activity-start hook.
 * attachBaseContext runs before onCreate, so HookUtils.hookStartActivity swaps the Instrumentation
 * before any activity start goes through it, and a RuntimeException from it aborts startup.
 * onCreate then registers lifecycle callbacks and reads manifest meta-data to choose which SDKs to
 * start. It configures BaiduAction only when its action-set id is present. The two init blocks are
 * independent: a failure in the first does not stop the second.
 */
package com.solsario.thirdPlatform;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.solsario.platform.PlatformInterface;
import com.solsario.utilities.DodActivityManagerHelper;
import com.galrodex.dodsdk.DodSDKApi;

import xh.ad.XHADMethod;

public class GDTApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("ThirdPlatform","onCreate: Application");
        DodActivityManagerHelper.initActivityLifecycleCallbacks(this);

        //想广告
        try {
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // getBoolean yields false when the key is absent; if the manifest has no meta-data at
            // all, metaData is null and this line throws, caught below, so QiYuInit is skipped as
            // well.
            boolean isHaveAd = bundle.getBoolean("haveXHAD");

            if (isHaveAd) {
                XHADMethod.getInstance().applicationInit(this);
            }

            DodSDKApi.QiYuInit(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 百度数据统计
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;

            String BAIDU_USER_ACTION_SET_ID = PlatformInterface.readMetaString(bundle, "BAIDU_USER_ACTION_SET_ID");
            String BAIDU_APP_SECRET_KEY = PlatformInterface.readMetaString(bundle, "BAIDU_APP_SECRET_KEY");
            String BAIDU_DEBUG_LOG = PlatformInterface.readMetaString(bundle, "BAIDU_DEBUG_LOG");

            if (!TextUtils.isEmpty(BAIDU_USER_ACTION_SET_ID)) {
                boolean debugBaiDu = false;
                // Any non-empty value turns logging on, so a value of "false" still enables it.
                if (!TextUtils.isEmpty(BAIDU_DEBUG_LOG)) {
                    Log.d("GameApplication", "BaiduAction  debug  日志已开启");
                    debugBaiDu = true;
                }
                //初始化
                BaiduAction.setPrintLog(debugBaiDu);
                // The id is parsed as a decimal long, e.g. "123" becomes 123L.
                BaiduAction.init(this, Long.valueOf(BAIDU_USER_ACTION_SET_ID), BAIDU_APP_SECRET_KEY);
                BaiduAction.enableClip(false);
                BaiduAction.setActivateInterval(this, 7);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        try {
            HookUtils.hookStartActivity();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
