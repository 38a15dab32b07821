/*
 * Adapts the game's platform interface to the DodSDKApi account and payment SDK, and fans game
 * events out to optional reporters: the collection SDK (XHADMethod), BaiduAction and GismSDK, each
 * behind its own flag. initWithInstance must run first. It stores the activity in a static field,
 * reads manifest metadata on the UI thread to set the app id and the flags, registers the login,
 * pay and unread-count callbacks, and fetches an ad-notify config that can switch on
 * InstrumentationProxy. Login, logout, pay and exit requests are posted to the UI thread and
 * return at once, and their outcomes reach PlatformInterface through the callbacks. Lifecycle
 * calls and numbered game messages in DealMessage go to whichever SDKs are enabled, and submitRole
 * builds the role snapshot for the collection SDK.
 */
package com.solsario.thirdPlatform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.baidu.mobads.action.BaiduAction;
import com.solsario.platform.IThirdPlatform;
import com.solsario.platform.PlatformConfig;
import com.solsario.platform.PlatformInterface;
import com.solsario.report.DodReportHelper;
import com.solsario.report.ReportType;
import com.solsario.utilities.DodRequest;
import com.solsario.utilities.RequestCallback;
import com.solsario.utils.DodLog;
import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.galrodex.dodsdk.callback.DodUnreadCountChangeCallback;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xh.ad.XHADMethod;
import xh.ad.bean.XHRegisterInfo;
import xh.jh.base.bean.XHBean;
import xh.jh.base.info.XHPayInfo;
import xh.jh.base.info.XHRoleData;

public class ThirdPlatform implements IThirdPlatform {

    /**
     * Static, so it is shared by every instance. initWithInstance sets it and every later method
     * uses it, so those calls must come after initialization or mContext.runOnUiThread fails on
     * null.
     */
    static Activity mContext;
    private boolean m_haveTeaSDK = false; //是否有tea_sdk
    private String mAppid;
    /**
     * Filled from the SDK config key GameID. While it stays empty, the login bundle carries only
     * token and appid, without gameid and uin.
     */
    private String XH_GameID = "";
    private Boolean m_haveGDT = false;
    /**
     * Overwritten by each submitRole call. It starts at "1", the same fallback submitRole uses for
     * an empty level.
     */
    private String mRoleLevel = "1";
    /**
     * Set in onLoginSuccess and later copied into the collection SDK's register and pay records,
     * so those carry an empty id until a login has succeeded.
     */
    private String mUin = "";
    private Boolean m_disableChargeReport = false;
    private boolean m_haveUC = false; // 有UC
    /**
     * Read from the manifest meta-data key haveXHAD during init. It gates every XHADMethod call in
     * this class, including the lifecycle forwarding.
     */
    private boolean m_haveXHAD = false; // 本地读取配置，是否有集合SDK
    /**
     * Set only when both Baidu meta-data values are non-empty. It gates the BaiduAction privacy,
     * permission and event calls.
     */
    private boolean m_haveBAIDU = false;

    @Override
    public void preventIndulge() {

    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {

    }

    @Override
    public void attachBaseContext( Context newBase ) {

    }

    @Override
    public boolean quickLogin() {
        return false;
    }

    //SDK初始化
    @Override
    public void initWithInstance( Activity context, Bundle savedInstanceState ) {
        DodSdkLogger.d("DodSDK", this.getChannelName() + "initWithInstance");
        DodSdkLogger.d("DodSDK", this.getChannelName() + "init");

        // Stored before the runnable is posted, because the runnable and every later method read
        // the static field rather than the parameter.
        mContext = context;

        // Everything after this block reads mAppid and m_haveXHAD, which are set only inside the
        // runnable. runOnUiThread runs it at once only when the caller is already on the UI
        // thread. Otherwise the request and the delayed collection SDK init below may run before
        // those fields are filled.
        try {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // 广点通初始化
                    DodReportHelper.getInstance().InitGDT(mContext);


                    Bundle metaData = PlatformConfig.GetMetaData();

                    XH_GameID = PlatformInterface.GetDodSdkCfg("GameID");
                    // mAppid is passed to DodSDKApi.init, put into the login bundle, and sent as
                    // the appid parameter of the ad-notify request below.
                    mAppid = PlatformInterface.readMetaString(metaData, "DodAppId");

                    // 百度那边的统计，需要权限判断，如果没有值，就不检查百度就可以
                    String BAIDU_USER_ACTION_SET_ID = PlatformInterface.readMetaString(metaData, "BAIDU_USER_ACTION_SET_ID");
                    String BAIDU_APP_SECRET_KEY = PlatformInterface.readMetaString(metaData, "BAIDU_APP_SECRET_KEY");
                    // Both keys are required. With either one missing the flag stays off, and no
                    // phone-state permission request is ever made.
                    if (!TextUtils.isEmpty(BAIDU_USER_ACTION_SET_ID) && !TextUtils.isEmpty(BAIDU_APP_SECRET_KEY)) {
                        Log.d(DodLog.TAG, "m_haveBAIDU ");
                        m_haveBAIDU = true;
                        BaiduAction.setPrivacyStatus(1);
                    }

                    // 获取本地xml里的配置信息
                    try {
                        PackageManager packageManager = mContext.getPackageManager();
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                        // getBoolean yields false when the key is absent, so the collection SDK
                        // stays off unless the manifest sets it.
                        m_haveXHAD = applicationInfo.metaData.getBoolean("haveXHAD");
                    } catch (PackageManager.NameNotFoundException e) {
                        // Reached only if the package itself is not found; m_haveXHAD then keeps
                        // its default of false.
                        e.printStackTrace();
                    }

                    // 初始化SDK
                    DodSDKApi.init(mContext, mAppid, false, new DodInitCallback() {
                        @Override
                        public void onInitSuccess() {
                            DodSdkLogger.d("DodSDK", ThirdPlatform.this.getChannelName() + "onInitSuccess");
                        }

                        @Override
                        public void onInitFailure(String msg) {
                            DodSdkLogger.d("DodSDK", ThirdPlatform.this.getChannelName() + "onInitFailure: " + msg);
                        }
                    }, new DodLoginCallback() {

                        @Override
                        public void onLogout(Object obj) {
                            DodSdkLogger.d("DodSDK", ThirdPlatform.this.getChannelName() + "onLogout");

                            // 集合SDK退出
                            if (m_haveXHAD) {
                                XHADMethod.getInstance().logout(mContext);
                                // Type 5 is the logout data type. submitRole reads the role fields
                                // from PlatformInterface at this moment, before the game is told
                                // of the logout.
                                ThirdPlatform.this.submitRole(5);
                            }

                            // The game is notified on every logout, whether or not the collection
                            // SDK is enabled.
                            PlatformInterface.PlatformToGameLogout();
                        }

                        @Override
                        public void onLoginSuccess(DodSDKUser user, Object obj) {
                            DodSdkLogger.d("DodSDK", ThirdPlatform.this.getChannelName() + "onLoginSuccess");
                            // This try stops a failure in the collection SDK or the event report
                            // from blocking the login bundle below, so the game still hears of the
                            // login.
                            try {

                                // mUin is stored before the collection SDK login, so later
                                // register (20) and pay (18) messages can use it.
                                mUin =user.getUin();
                                // 集合SDK 登陆
                                if (m_haveXHAD) {
                                    XHADMethod.getInstance().login(mContext, mUin);
                                }

                                DodSDKApi.shushuDataReport("dod_event_sdk_callback_succ");
                            } catch (Exception e) {
                                // 登录回调，登录事件上报异常错误上报
                                e.printStackTrace();
                            }

                            JSONObject bundle = new JSONObject();
                            try {
                                bundle.put("token", user.getToken());
                                bundle.put("appid", mAppid);
                                // gameid and uin are added together, and only when a GameID is
                                // configured. With GameID empty, for example, the bundle is just
                                // token and appid.
                                if (!TextUtils.isEmpty(XH_GameID)) {
                                    bundle.put("gameid", XH_GameID);
                                    bundle.put("uin", mUin);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            PlatformInterface.onLoginSuccess(bundle);
                        }

                        @Override
                        public void onLoginCancell(Object obj) {
                            // A cancelled login is only logged; the game receives no callback for
                            // it.
                            DodSdkLogger.d("DodSDK", ThirdPlatform.this.getChannelName() + "onLoginCancell");
                        }

                        @Override
                        public void onLoginFail(Object obj) {
                            DodSdkLogger.d("DodSDK", ThirdPlatform.this.getChannelName() + "onLoginFail");

                            JSONObject bundle = new JSONObject();
                            try {
                                // A failed login goes to the game through onLoginCancel with code
                                // -2. login() uses the same path when the SDK call throws.
                                bundle.put("code", -2);
                                bundle.put("msg", "登录失败");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d(DodLog.TAG, "onLoginFail Exception: " + e);
                            }
                            PlatformInterface.onLoginCancel(bundle);
                        }
                    }, new DodPayCallback() {

                        @Override
                        public void onPaySuccess(String msg) {
                            DodSdkLogger.d("DodSDK", ThirdPlatform.this.getChannelName() + "onPaySuccess");

                            try {
                                // msg is expected to be JSON text. If it does not parse, the game
                                // still gets a success call, with null instead of the details.
                                JSONObject jsonObject = new JSONObject(msg);
                                PlatformInterface.onPaySuccess(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                PlatformInterface.onPaySuccess(null);
                            }
                        }

                        @Override
                        public void onPayCancel(String msg) {
                            DodSdkLogger.d("DodSDK", ThirdPlatform.this.getChannelName() + "onPayCancel:" + msg);
                            // -1 marks a cancel reported by the SDK. doSdkYap sends -2 when the
                            // order could not be handed to the SDK.
                            PlatformInterface.onPayCancel(-1);
                        }
                    });
                    DodSDKApi.setUnreadCountChangeListen(new DodUnreadCountChangeCallback() {
                        @Override
                        public void setUnReadMessage(int i) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // The count is sent as text under GetUnReadMessage; for example, 3
                                // becomes "3".
                                jsonObject.put("counts", String.valueOf(i));
                                PlatformInterface.sendU3dMessage("GetUnReadMessage", jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }

            });
        } catch (Exception e) {
            // When run() executes at once on the UI thread, its exceptions also land here. When it
            // is queued, they do not.
            e.printStackTrace();
        }

        // 拉取广告拦截配置
        ArrayList<Pair<String, String>> mParams  = new ArrayList<>(0);

        String mURL = HookUtils.getAdHostUrl(mContext);
        // String.valueOf writes the text "null" if mAppid has not been set yet.
        mParams.add(new Pair<>("appid", String.valueOf(mAppid)));
        // The path is appended with no separator, so the base URL from HookUtils must supply the
        // trailing slash.
        DodRequest.request(mURL + "v2/ad-notify/config", mParams, new RequestCallback() {
            @Override
            public void onSuccess(final Object returnObject) {
                // The hook is turned on only when ret is 0, data is present and data.block_qg_ad
                // equals 1. A missing block_qg_ad counts as 0, so a reply with ret 0 and an empty
                // data object changes nothing.
                if (returnObject != null) {
                    JSONObject json = (JSONObject) returnObject;
                    try {
                        int ret = json.getInt("ret");
                        if (ret == 0) {
                            if (json.has("data")) {
                                JSONObject data = json.getJSONObject("data");
                                if (data.optInt("block_qg_ad", 0) == 1) {
                                    Log.d("InstrumentationProxy", " hookStartActivity onSuccess: ");
                                    InstrumentationProxy.isHook = true;
                                    // The whole data object is passed on as a JSON string, so any
                                    // other keys in it reach InstrumentationProxy too.
                                    InstrumentationProxy.updateQuickAppConfig(data.toString());
                                }
                            }
                        } else {
                            Log.d("ThirdPlatform", "Failed:  " + returnObject);
                        }
                    } catch (Exception e) {
                        // A reply that is not a JSONObject, or that lacks ret, ends here through
                        // ClassCastException or JSONException and leaves the hook untouched.
                        Log.d("ThirdPlatform", "Exception:  " + e);
                    }
                }
            }

            @Override
            public void onFail(Object errorObject) {

            }
        });

        DodReportHelper.getInstance().Init(mContext);

        // postDelayed on the main looper runs both calls on the UI thread 500 ms later, with
        // oncreateInit before initMedial.
        if ( m_haveXHAD ) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    XHADMethod.getInstance().oncreateInit(mContext);
                    XHADMethod.getInstance().initMedial(mContext);
                }
            }, 500);
        }
    }

    //登陆接口
    @Override
    public int login() {
        DodSdkLogger.d("DodSDK", this.getChannelName() + "login");
        // The returned 1 only means the request was queued. The result arrives through the login
        // callbacks registered in initWithInstance.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DodSDKApi.login(mContext, "test");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(DodLog.TAG, "login Exception: " + e);
                    JSONObject bundle = new JSONObject();
                    try {
                        // This bundle uses a desc key, while onLoginFail sends code and msg, so
                        // onLoginCancel can carry either shape.
                        bundle.put("desc", "LOGIN_FAIL");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    PlatformInterface.onLoginCancel(bundle);
                }
            }
        });
        return 1;
    }

    //登出接口
    @Override
    public void GameToPlatformLogout() {
        DodSdkLogger.d("DodSDK", this.getChannelName() + "GameToPlatformLogout");
        // Nothing is sent to the game from here; the game hears of logouts only through the
        // onLogout callback.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DodSDKApi.logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //是否支持切换账号
    @Override
    public boolean supportSwitchAccount() {
        return true;
    }

    @Override
    public void onBackPressed() {

    }

    //充值调用接口
    @Override
    public void doSdkYap(final String itemID, final String itemName, String callbackUrl, final int num, final float money, final String extData){
        DodLog.d(DodLog.TAG, this.getChannelName() + "pay");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject mProduct = new JSONObject();
                    // extData serves both as the order id and as the extra info.
                    mProduct.put("app_order_id", extData);
                    mProduct.put("product_id", itemID);
                    // Price is sent as float text, so 6f becomes "6.0" and 0.1f becomes "0.1".
                    mProduct.put("price", "" + money);
                    mProduct.put("product_name", itemName);
                    mProduct.put("product_number", num);
                    mProduct.put("extra_info", extData);
                    DodSDKApi.pay(mContext, mProduct);
                } catch (Exception e) {
                    e.printStackTrace();
                    // -2 marks a local failure to build or submit the order, as opposed to the -1
                    // that the SDK's onPayCancel sends.
                    PlatformInterface.onPayCancel(-2);
                }
            }
        });
    }

    @Override
    public void reqSpringGameFBAct(int actType, boolean isGetAwardBtn) {

    }

    @Override
    public void initThirdSdk() {
    }

    @Override
    public String getSdkCountryInfo() {
        return null;
    }

    // 退出接口
    @Override
    public int exitGame() {
        DodSdkLogger.d("DodSDK", this.getChannelName() + "exitGame");
        // The collection SDK exits before the game is told to exit. The returned 1 only means this
        // step was queued.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_haveXHAD) {
                    XHADMethod.getInstance().exit();
                }
                PlatformInterface.OnPlatformExit(true);
            }
        });
        return 1;
    }

    private boolean isStringEmpty(String str) {
        // null and "" count as empty; whitespace counts as content.
        return str == null || str.isEmpty();
    }

    public String getOaid() {
        // Returns whatever the collection SDK holds in XHBean.oaid at the time of the call.
        return XHBean.oaid;
    }

    // 应用程序生命周期时间回调
    @Override
    public void onStart() {
        Log.e("dodsdk", "onStart");
        if (m_haveXHAD) {
            XHADMethod.getInstance().onStart(mContext);
        }
    }

    @Override
    public void onStop() {
        if (m_haveXHAD) {
            XHADMethod.getInstance().onStop(mContext);
        }
    }

    @Override
    public void onDestroy() {
        if (m_haveUC) {
            //退出SDK
            GismSDK.onExitApp();
        }
        if (m_haveXHAD) {
            XHADMethod.getInstance().onDestroy(mContext);
        }
    }

    @Override
    public void onResume() {

        Log.d(DodLog.TAG, "onResume: " + mContext);
        // The null check guards only DodReportHelper. DodSDKApi.onResume and the later calls
        // receive mContext even when it is null.
        if (mContext != null) {
            DodReportHelper.getInstance().onResume(mContext);
        }
        DodSDKApi.onResume(mContext);

        if (m_haveXHAD) {
            XHADMethod.getInstance().onResume(mContext);
        }


        // This runs on every resume, so while phone state is not granted, the permission request
        // is repeated each time the activity resumes.
        if ( m_haveBAIDU ) {
            // 运行时权限从 Android 6.0 开始需要动态申请
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermission();
            } else {
                // Below API 23 permissions are granted at install, so Baidu is handed a granted
                // result straight away.
                initBaiDuAct();
            }
        }
    }

    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        // Phone state is the only permission checked.
        if (!(mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            initBaiDuAct();
        } else {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中交给百度SDK处理
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is the same request code initBaiDuAct uses. The outcome comes back through
            // onRequestPermissionsResult.
            mContext.requestPermissions(requestPermissions, 1024);
        }
    }

    private void initBaiDuAct() {
        if ( m_haveBAIDU ) {
            // Feeds BaiduAction a result built here, as if phone state had just been granted under
            // code 1024. It is used when the permission is already held or needs no runtime
            // request.
            BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    @Override
    public void onPause() {
        Log.d(DodLog.TAG, "onPause: ");
        // Unlike in onResume, mContext is passed here without a null check.
        DodReportHelper.getInstance().onPause(mContext);
        if (m_haveXHAD) {
            XHADMethod.getInstance().onPause(mContext);
        }
    }

    @Override
    public void onRestart() {
        if (m_haveXHAD) {
            XHADMethod.getInstance().onRestart(mContext);
        }
    }

    @Override
    public void onNewIntent( Intent intent) {
        if (m_haveXHAD) {
            XHADMethod.getInstance().onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        if (m_haveXHAD) {
            XHADMethod.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (m_haveXHAD) {
            XHADMethod.getInstance().onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults) {
        // The collection SDK sees every permission result first, whatever the request code.
        if (m_haveXHAD) {
            XHADMethod.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if ( m_haveBAIDU ) {

            // 含电话状态权限时交给百度SDK处理
            for (int i = 0; i < permissions.length; i++) {

                if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {

                    BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    return;
                }
            }
        }
    }

    /**
     * Sends the current role snapshot to the collection SDK with the given data type. Level falls
     * back to "1" and VIP level to "0" when empty, and the field mRoleLevel is overwritten each
     * call. Other values must parse as int or Integer.valueOf throws NumberFormatException, which
     * is not caught here.
     */
    public void submitRole( int type) {

        String mRoleId = PlatformInterface.getRoleID();
        String mRoleName = PlatformInterface.getRoleName();
        mRoleLevel = "1";

        String tempLv = PlatformInterface.getLevel();
        if(!isStringEmpty(tempLv)){
            mRoleLevel = tempLv;
        }

        String mAreaId = PlatformInterface.getAreaID();
        String mAreaName = PlatformInterface.getAreaName();
        String vipLv = PlatformInterface.getVipLv();
        if (isStringEmpty(vipLv)) {
            vipLv = "0";
        }

        // Role id, name, area id and area name are passed as read, with no defaults.
        XHRoleData xhRoleData = new XHRoleData();
        xhRoleData.setRoleId(mRoleId);
        xhRoleData.setRoleName(mRoleName);
        // A level of "25" and a VIP level of "3" give 25 and 3; text such as "25a" throws before
        // anything is submitted.
        xhRoleData.setRoleLevel(Integer.valueOf(mRoleLevel));
        xhRoleData.setServerId(mAreaId);
        xhRoleData.setServerName(mAreaName);
        xhRoleData.setVip(Integer.valueOf(vipLv));
        // Data types used in this class are 1 on entering the game, 2 on role creation, 3 on
        // level-up and 5 on logout.
        xhRoleData.setDataType(type);

        XHADMethod.getInstance().submitRole(xhRoleData);
    }

    @Override
    public void DealMessage( int msgNum, String message) {

        // 11 marks entering the game. It triggers the Gism role event and a collection SDK submit
        // with data type 1.
        if (msgNum == 11) {

            // 集合SDK 上报进游戏
            Log.d(DodLog.TAG, "DealMessage: " + m_haveXHAD);
            if (m_haveUC) {
                GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
            }
            if (m_haveXHAD) {
                submitRole(1);
            }

        }

        //角色创建事件
        else if (msgNum == 12) {

            // Role creation is reported to the account SDK whatever the flags, with the last
            // argument true. The collection SDK then gets data type 2.
            DodSDKApi.submitRoleInfo(PlatformInterface.getRoleID(),
                    PlatformInterface.getRoleName(), PlatformInterface.getAreaName(),
                    PlatformInterface.getLevel(), PlatformInterface.getFightVal(), PlatformInterface.getAreaID(), true);

            // 集合SDK 创建角色
            if(m_haveXHAD){
                submitRole(2);

            }
        }

        //角色升级事件
        else if (msgNum == 5) {
            String tempLevel = PlatformInterface.getLevel();
            Log.d(DodLog.TAG, "DealMessage: " + tempLevel);

            // The level is stored and pushed to the account SDK even when empty. Only the Gism and
            // collection SDK reports below require a non-empty level.
            ConstantsRoleInfo.setRoleLevel(tempLevel);
            DodUserManager.getInstance().setQiYuUserInfo();

            if(!TextUtils.isEmpty(tempLevel)){
                if (m_haveUC) {
                    // Integer.parseInt throws on a non-numeric level such as "10.5", and nothing
                    // here catches it.
                    GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(Integer.parseInt(tempLevel)).build());
                }

                if(m_haveXHAD){
                    submitRole(3);
                }
            }
        }

        //退出游戏事件
        else if (msgNum == 16) {
            DodSdkLogger.d("DodSDK", this.getChannelName() + "PDTExitGame");
            // freeAll is posted to the UI thread, and the game is not told when it finishes.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DodSDKApi.freeAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //上报战力值
        else if (msgNum == 10) {
            Log.d(DodLog.TAG, "PDTSetFightVal: " + message);
            // The message text is stored as the fight value unchanged, then pushed along with the
            // rest of the stored role info.
            ConstantsRoleInfo.setFightVal(message);
            DodUserManager.getInstance().setQiYuUserInfo();
        }
        else if (msgNum == 20) {
            try {
                JSONObject JsonObj_AuthInfo = new JSONObject(message);
                // The value is not used, but getString throws when channelname is missing, which
                // skips the whole registration.
                JsonObj_AuthInfo.getString("channelname");
                String createtime = JsonObj_AuthInfo.getString("createtime");

                // Registration is reported only when the numeric authtime equals createtime parsed
                // from text. authtime 500 with createtime "500" counts, and authtime 501 does not.
                // A non-numeric createtime throws NumberFormatException, which the JSONException
                // catch does not cover.
                if (JsonObj_AuthInfo.getInt("authtime") == Integer.parseInt(createtime)) {

                    Log.d(DodLog.TAG, "DealMessage: " + "PDTAuthInfo");

                    // 集合SDK 注册
                    if(m_haveXHAD){
                        XHRegisterInfo xhRegisterInfo = new XHRegisterInfo();
                        xhRegisterInfo.setRegisterType("dm");
                        xhRegisterInfo.setSuccess(true);
                        xhRegisterInfo.setUserId(mUin);
                        XHADMethod.getInstance().register(mContext, xhRegisterInfo);
                    }

                    if (m_haveBAIDU) {
                        BaiduAction.logAction("REGISTER");
                    }
                    // DodReportHelper receives the raw message text for AuthSuccess, not a parsed
                    // field.
                    DodReportHelper.getInstance().ReportEvents(ReportType.AuthSuccess,message);
                }

            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }


        else if (msgNum == 17) {
            // Only logged; the pay URL is not stored.
            DodSdkLogger.d("DodSDK", "mPayUrl:" + message);

        }

        else if (msgNum == 18) {

            // 18 marks a successful payment. The message is parsed again for each reporter in its
            // own try, so a JSONException such as a missing Price skips only that one report. A
            // non-numeric Price makes Float.parseFloat throw NumberFormatException, which these
            // catches do not cover.
            Log.d(DodLog.TAG, "1111111");

            if (m_haveUC) {
                try {
                    JSONObject payInfo = new JSONObject(message);
                    String price = payInfo.getString("Price");
                    float payCount = Float.parseFloat(price);
                    GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(payCount).build());
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }

            try {
                JSONObject payInfo = new JSONObject(message);
                String price = payInfo.getString("Price");
                // DodReportHelper gets Price as text, without parsing.
                DodReportHelper.getInstance().ReportEvents(ReportType.PaySuccess, price);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }

            if (m_haveBAIDU) {
                try {
                    JSONObject payInfo = new JSONObject(message);
                    String currencyAmount = payInfo.getString("Price");
                    JSONObject purchase = new JSONObject();
                    // Price is multiplied by 100, so a Price of "6" is sent as 600.0.
                    purchase.put("purchase_money", Float.parseFloat(currencyAmount) * 100);
                    BaiduAction.logAction("PURCHASE", purchase);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }

            // 集合SDK 支付成功
            Log.d(DodLog.TAG, "m_haveXHAD: ----------------------" +m_haveXHAD);
            if(m_haveXHAD){
                Log.d(DodLog.TAG, "DealMessage: ----------------------");
                try {
                    String mRoleId = PlatformInterface.getRoleID();
                    String mRoleName = PlatformInterface.getRoleName();
                    // This local mRoleLevel shadows the field, so submitRole's default of "1" does
                    // not apply, and an empty level reaches XHPayInfo as empty text.
                    String mRoleLevel = PlatformInterface.getLevel();
                    String mAreaId = PlatformInterface.getAreaID();
                    String mAreaName = PlatformInterface.getAreaName();

                    JSONObject orderJsonObject = new JSONObject(message);
                    String orderAmount = orderJsonObject.getString("Price");
                    String goodsId = orderJsonObject.getString("GoodID");
                    String goodsName = orderJsonObject.getString("GoodName");
                    // Price, GoodID, GoodName and OrderID are all required. A missing key ends in
                    // the silent catch below, and the collection SDK gets no pay record.
                    String orderId = orderJsonObject.getString("OrderID");

                    XHPayInfo xhPayInfo = new XHPayInfo();
                    xhPayInfo.setUserId(mUin);
                    xhPayInfo.setTradeNo(orderId);
                    xhPayInfo.setAmount(orderAmount);
                    xhPayInfo.setGoodsType("gift");
                    xhPayInfo.setGoodsId(goodsId);
                    xhPayInfo.setGoodsName(goodsName);
                    xhPayInfo.setServerId(mAreaId);
                    xhPayInfo.setServerName(mAreaName);
                    xhPayInfo.setRoleId(mRoleId);
                    xhPayInfo.setRoleName(mRoleName);
                    xhPayInfo.setRoleLevel(mRoleLevel);

                    // The goods type "gift" above and the channel "wechat" here are the same for
                    // every order.
                    XHADMethod.getInstance().pay(xhPayInfo, "wechat");

                } catch (Exception e) {

                }
            }

        }

        else if (msgNum == 1000) {
            // 1000 carries a JSON object with one CustomDataType. Three independent blocks read
            // it: stored role fields, then a bind-phone or customer-service action, then an event
            // report.
            DodSdkLogger.d("DodSDK", "PDTCustomData:" + message);
            JSONObject JsonObj_CustomData = null;
            try {
                JsonObj_CustomData = new JSONObject(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {

                // CustomDataValue is kept only when non-empty, otherwise it stays "". A missing
                // type also stays "" and matches none of the four names below.
                String customDataValue = "";
                String customDataType = "";

                if (JsonObj_CustomData.has("CustomDataValue") && !TextUtils.isEmpty(JsonObj_CustomData.getString("CustomDataValue"))) {
                    customDataValue = JsonObj_CustomData.getString("CustomDataValue");
                }
                if (JsonObj_CustomData.has("CustomDataType")) {
                    customDataType = JsonObj_CustomData.getString("CustomDataType");
                }
                Log.e(DodLog.TAG, "CustomDataValue: " + customDataValue
                        + ",CustomDataType : " + customDataType);


                if (customDataType.equals("LastLoginTime")) {
                    ConstantsRoleInfo.setLastLoginTime(customDataValue);
                }

                if (customDataType.equals("LastBuyTime")) {
                    ConstantsRoleInfo.setLastBuyTime(customDataValue);
                }

                if (customDataType.equals("LevelIdProgress")) {
                    ConstantsRoleInfo.setLevelIdProgress(customDataValue);
                }

                if (customDataType.equals("CumulativeRecharge")) {
                    ConstantsRoleInfo.setCumulativeRecharge(customDataValue);
                }

                // Called for every 1000 message, even when the type matched none of the stored
                // fields.
                DodUserManager.getInstance().setQiYuUserInfo();

                Log.d(DodLog.TAG, "DealMessage: LastLoginTime    " + ConstantsRoleInfo.getLastLoginTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // getString throws when CustomDataType is missing, so this block does nothing for
                // such a message, though the first block has already run.
                String key = JsonObj_CustomData.getString("CustomDataType");

                if (key != null && key.equals("BindPhoneNum")) {
                    String str_ShowSDKUI = JsonObj_CustomData.getString("ShowSDKUI");
                    String str_IsReBind = JsonObj_CustomData.getString("IsReBind");
                    // Only the exact text "1" means true; "0", "true" or any other text means
                    // false.
                    boolean isShowSdkUi = str_ShowSDKUI.equals("1");
                    boolean isReBind = str_IsReBind.equals("1");

                    // checkBindMob returns the phone number text, which is sent to the game as
                    // PhoneNum in OnShowBindPhoneNumReward.
                    String iphoneNum = DodSDKApi.checkBindMob(isShowSdkUi, isReBind);
                    DodSdkLogger.d("DodSDK", this.getChannelName() + "iphoneNum:" + iphoneNum);
                    JSONObject bundle = new JSONObject();
                    try {
                        bundle.put("PhoneNum", iphoneNum);
                        DodSdkLogger.d("DodSDK", this.getChannelName() + "PhoneNum:" + iphoneNum);
                        PlatformInterface.sendU3dMessage("OnShowBindPhoneNumReward", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (key != null && key.equals("ShowKeFuView")) {
                    DodSDKApi.showKeFuView(mContext);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // event_shushu can come with any CustomDataType and is forwarded as the event name
                // to shushuDataReport.
                if (JsonObj_CustomData.has("event_shushu")) {
                    String varString = JsonObj_CustomData.getString("event_shushu");
                    try {
                        DodSDKApi.shushuDataReport(varString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public String getChannelName() {
        // Used as the prefix of this class's log lines.
        return "dodsdk_v2";
    }
}
