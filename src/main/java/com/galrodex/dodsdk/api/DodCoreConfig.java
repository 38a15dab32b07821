/*
 * Holds the SDK's runtime configuration as mutable static fields and fills them from a bundled
 * asset file, the chosen debug or release host set, and two asynchronous server requests. Init
 * must run first: it reads urlConfig.json, picks the debug or release URLs, prefixes the FCM paths
 * with that host, then posts getFcmCfg and getLoginConfig through DodSdkEngine. The login config
 * response sets login and payment switches and customer-service URLs, and may start TDRisk. Failed
 * login config requests retry up to three times with growing delays. Init returns before any
 * response arrives, so fields keep their defaults until the callbacks run.
 */
package com.galrodex.dodsdk.api;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.tongdun.mobrisk.TDErrorCodeCallback;
import cn.tongdun.mobrisk.TDRisk;
import cn.tongdun.mobrisk.TDRiskCallback;

import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.SignatureUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DodCoreConfig {
    /**
     * Set by getLoginConfig before the request is posted and cleared in both onSuccess and onFail,
     * so a second call made while a request is in flight returns at once.
     */
    public static boolean isInitializing = false; // 防止并发初始化

    public static boolean status = false;
    public static String AppID = "";
    public static String Version = "4.9.0";

    /**
     * Taken from the login config key "td_risk"; a value of 1 makes the success callback call
     * initTDSDK at once.
     */
    public static int HaveTDSDK = 0;
    // 登录配置
    public static String KefuUrl = "";//接口返回是否显示客服
    public static String Url = "";//接口返回captcha_url
    public static String dodStyle = "Blue";//SDK颜色主题
    public static int qiyu_Kefu_enable = 0;//接口返回是否显示七鱼客服
    public static int FeedBackEnable = 0;//接口返回是否显示七鱼反馈
    public static int is_can_login = 0;//接口返回是否可以登录
    public static String qiyu_feedback_query_url = "";//接口返回七鱼查询地址
    public static String qiyu_feedback_submit_url = "";//接口返回七鱼提交地址
    public static String qiyu_group_id = "";//投诉主管理团队ID
    public static String qiyu_vip_group_id = "";//VIP技术的团队ID
    public static boolean CheckPayStatus;//查单状态
    /**
     * 控制WX、抖音登录
     */
    public static boolean WxLogin = false;
    /**
     * getLoginConfig only ever sets this and WxLogin to true, so a later response carrying 0 does
     * not switch them back off.
     */
    public static boolean DyLogin = false;
    /**
     * Becomes true only inside the TDRisk black-box callback, not when initTDSDK returns.
     */
    public static boolean TDInitSuccess = false;
    /**
     * Set only when the login config response has ret == 0; once true, getLoginConfig returns
     * without sending another request.
     */
    public static boolean LoginConfigInitSuccess = false;

    /**
     * 拦截支付方式
     */
    public static boolean HiddenWxPay = false;
    /**
     * These two flags are set to true when block_pay_type lists "wx" or "alipay"; nothing in this
     * class sets them back to false.
     */
    public static boolean HiddenAliPay = false;
    /**
     * 拦截登录方式
     */
    public static boolean LoginTypeFlash = true;
    /**
     * Flash and mobile flags are only ever cleared here, while the guest flag is recomputed on
     * every non-empty block_login_type list.
     */
    public static boolean LoginTypeGuest = true;
    public static boolean LoginTypeMobile = true;

    // 最大重试次数
    public static final int MAX_RETRY_COUNT = 3;
    // 当前重试计数
    public static int retryCount = 0;

    public static int AccountSecurityEnable = 0;

    public static boolean FlashLoginInit = true;
    /*****************闪验相关****************/
    //秒验AppID
    public static String FlashAppId = "";

    /*****************登录常量****************/
    public static final String GuestMobileBind = "DodGuestMobileBindFragment";
    public static final String MobileLogin = "DodMobileLoginFragment";
    public static final String MobileChange = "DodMobileChangeFragment";
    public static final String MobileRegister = "DodMobileRegisterFragment";
    public static final String MobileReSetPassword = "DodMobileReSetPasswordFragment";
    public static final String MobileUnbind = "DodMobileUnbindFragment";

    public static boolean isDodXHAD = false;

    /*****************埋点服务****************/
    //游戏APPID
    public static String m_shushuAppId = "";
    /**
     * Replaced by the asset file's optional "ReportUrl" entry when getAssetsConfigUrl finds it.
     */
    public static String m_shushuReportUrl = "https://tunnel.report.example/sync_data";

    /*****************登录常量****************/
    //登陆配置-信息
    public static int is_holiday = 0;
    public static int nppa_real_name = 0;
    /**
     * Defaults to 60 * 60 = 3600 and is overwritten by getFcmCfg when the response has
     * "guest_total_time"; the two online-time limits below work the same way.
     */
    public static int guest_total_time = 60 * 60;

    //工作日在线时长
    public static int not_adult_normal_online_time = 60 * 60;
    //假日在线时长
    public static int not_adult_holiday_online_time = 60 * 60;
    //允许服务的时间段
    public static int not_adult_service_interval_min = 8;
    /**
     * Together with the min field this forms the allowed window, default 8 to 22, replaced by
     * elements 0 and 1 of "not_adult_service_interval".
     */
    public static int not_adult_service_interval_max = 22;


    /*****************游戏资源中心****************/
    public static String FcmUrl = "help/fcm.html";
    public static String FcmDetailUrl = "help/fcm_detail.html";

    /*****************敏感接口请求头****************/
    public static String RefererUrl = "";

    /*Debug模式域名*/
    public static String DebugHostUrl = "http://test.apiv2.gamesdk.example/";
    public static String DebugHelpUrl = "http://test.apiv2.gamesdk.example/help/index.html";
    public static String DebugXieyiUrl = "http://test.apiv2.gamesdk.example/help/notice/service.html";
    public static String DebugYinSiUrl = "http://test.apiv2.gamesdk.example/help/notice/privacy.html";

    /*Release模式域名*/
    public static String ReleaseHostUrl = "http://apiv2.gamesdk.example/";
    public static String ReleaseHelpUrl = "http://apiv2.gamesdk.example/help/index.html";
    public static String ReleaseXieyiUrl = "http://apiv2.gamesdk.example/help/notice/service.html";
    public static String ReleaseYinSiUrl = "http://apiv2.gamesdk.example/help/notice/privacy.html";


    /*镜像域名*/
    public static String URL                                    = "http://test.apiv2.gamesdk.example/";

    public static String HelpUrl                                = "http://test.apiv2.gamesdk.example/help/index.html";


    public static String XieyiUrl                               = "http://test.apiv2.gamesdk.example/help/notice/service.html";
    public static String YinSiUrl                               = "http://test.apiv2.gamesdk.example/help/notice/privacy.html";

    /**
     * Built in getAssetsConfigUrl from ReleaseHostUrl, even when Init later selects the debug
     * hosts.
     */
    public static String AccountSecruityUrl = "";

    public static String DYClientKey = "";

    /**
     * Passed with TDAppKey into the TDRisk builder in initTDSDK; they must hold their values
     * before the login config response triggers that call.
     */
    public static String TDPartnerCode = "";
    public static String TDAppKey = "";

    public static String MysKefuUrl = "";//接口返回有米表客服

    public DodCoreConfig() {

    }

    /**
     * The asset file is read before the debug/release switch so that the Debug* and Release*
     * fields already hold the file's values when they are copied into URL, XieyiUrl and YinSiUrl;
     * HelpUrl is not in the file, so it always comes from the built-in defaults.
     */
    public static void Init(String appId, boolean isDebug) {
        DodCoreConfig.AppID = appId;
        // Needs DodCache to already hold the application context; any failure reading the asset is
        // caught inside and the built-in URLs are used.
        getAssetsConfigUrl(DodCache.getInstance().getApplicationContext());
        if (isDebug) {
            URL = DebugHostUrl;
            HelpUrl = DebugHelpUrl;
            XieyiUrl = DebugXieyiUrl;
            YinSiUrl = DebugYinSiUrl;
        } else {
            URL = ReleaseHostUrl;
            HelpUrl = ReleaseHelpUrl;
            XieyiUrl = ReleaseXieyiUrl;
            YinSiUrl = ReleaseYinSiUrl;
        }


        FcmUrl = URL + FcmUrl;
        FcmDetailUrl = URL + FcmDetailUrl;
        SignatureUtils.getInstance().init();
        DodSdkUtils.getSystemService();
        // Both requests are only posted here; their results land later in callbacks, so callers
        // cannot rely on the limits or login switches right after Init.
        getFcmCfg(appId);
        getLoginConfig(appId);
    }

    /**
     * 获取网页信息
     *
     * @param appid
     */
    private static void getURL(final String appid) {

        // Posts the request through DodSdkEngine and only replaces HelpUrl when the response
        // carries a non-empty "help_url"; a missing key or a non-JSONObject response throws inside
        // the try and is only printed.
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                DodUserManager.getInstance().getURL(appid, new RequestCallback() {
                    @Override
                    public void onSuccess(Object rsp) {
                        try {
                            JSONObject obj = (JSONObject) rsp;
                            String help_url = obj.getString("help_url");
                            if (!TextUtils.isEmpty(help_url)) {
                                HelpUrl = help_url;
                                DodSdkLogger.d("dodsdk", "HelpUrl:" + HelpUrl);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Object rsp) {
                        DodSdkLogger.d("dodsdk", "" + rsp);
                    }
                });
            }
        });
    }

    /**
     * 获取游戏资源数据
     *
     * @param appid
     */
    private static void getFcmCfg(final String appid) {
        // Each limit is read only when its key is present, so absent keys keep the defaults
        // declared above.
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                DodUserManager.getInstance().getFcmCfg(appid, new RequestCallback() {
                    @Override
                    public void onSuccess(Object rsp) {
                        JSONObject object = (JSONObject) rsp;
                        try {
                            // A null response leaves every limit at its previous value.
                            if (object==null){
                                return;
                            }


                            if(object.has("guest_total_time")){
                                guest_total_time =object.getInt("guest_total_time");
                            }
                            if(object.has("nppa_real_name")){
                                nppa_real_name =object.getInt("nppa_real_name");
                                Log.e("DodSDK", "nppa_real_name: "+nppa_real_name );
                            }
                            if(object.has("not_adult_holiday_online_time")){
                                not_adult_holiday_online_time =object.getInt("not_adult_holiday_online_time");
                            }
                            if(object.has("not_adult_normal_online_time")){
                                not_adult_normal_online_time =object.getInt("not_adult_normal_online_time");
                            }
                            // The array must hold at least two integers; a shorter one throws
                            // JSONException, caught below, which also skips reading "is_holiday"
                            // after it.
                            if (object.has("not_adult_service_interval")) {
                                JSONArray jsonArray = object.getJSONArray("not_adult_service_interval");
                                not_adult_service_interval_min = jsonArray.getInt(0);
                                not_adult_service_interval_max = jsonArray.getInt(1);

                            }
                            if(object.has("is_holiday")){
                                is_holiday =object.getInt("is_holiday");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(Object rsp) {
                    }
                });
            }
        });
    }

    /**
     * 获取登录配置
     *
     * @param appid
     */
    public static void getLoginConfig(final String appid) {
        // 防止重复初始化
        if (LoginConfigInitSuccess || isInitializing) {
            return;
        }
        isInitializing = true;

        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                DodUserManager.getInstance().getLoginConfig(appid, new RequestCallback() {
                    @Override
                    public void onSuccess(Object rsp) {
                        // Cleared before parsing so a later call can proceed even if the response
                        // lacks ret == 0 and leaves LoginConfigInitSuccess false.
                        isInitializing = false;
                        retryCount = 0; // 成功后重置重试计数

                        JSONObject object = (JSONObject) rsp;
                        try {
                            if (object == null) {
                                return;
                            }

                            if (object.has("kefu_url")) {
                                KefuUrl = object.getString("kefu_url");
                            }
                            if (object.has("wx_kefu_url")) {
                                if (!TextUtils.isEmpty(object.getString("wx_kefu_url"))) {
                                    KefuUrl = object.getString("wx_kefu_url");
                                }
                            }

                            // The empty-string check before getInt skips keys sent as ""; a
                            // non-numeric string would still make getInt throw JSONException,
                            // which ends parsing of every key after it.
                            if (object.has("enable_qiyu")) {
                                if (!TextUtils.isEmpty(object.getString("enable_qiyu"))) {
                                    qiyu_Kefu_enable = object.getInt("enable_qiyu");
                                }
                            }

                          if (object.has("mys_kefu_url")) {
                                if (!TextUtils.isEmpty(object.getString("mys_kefu_url"))) {
                                    MysKefuUrl = object.getString("mys_kefu_url");
                                }
                            }

                            if (object.has("td_risk")) {
                                if (!TextUtils.isEmpty(object.getString("td_risk"))) {
                                    HaveTDSDK = object.getInt("td_risk");
                                    if(HaveTDSDK==1){
                                        // Requires DodCache to hold a current activity, since the
                                        // Application is taken from it; TDRisk is started from
                                        // inside this callback.
                                        initTDSDK(DodCache.getInstance().getApplicationActivity().getApplication());
                                    }
                                }
                            }
                            if (object.has("wx_login")) {
                                if (!TextUtils.isEmpty(object.getString("wx_login"))) {
                                    if (object.getInt("wx_login") == 1) {
                                        WxLogin = true;
                                    }
                                }
                            }
                            if (object.has("dy_login")) {
                                if (!TextUtils.isEmpty(object.getString("dy_login"))) {
                                    if (object.getInt("dy_login") == 1) {
                                        DyLogin = true;
                                    }
                                }
                            }
                            if (object.has("qiyu_feedback_enable")) {
                                if (!TextUtils.isEmpty(object.getString("qiyu_feedback_enable"))) {
                                    FeedBackEnable = object.getInt("qiyu_feedback_enable");
                                }
                            }
                            if (object.has("qiyu_feedback_query_url")) {
                                if (!TextUtils.isEmpty(object.getString("qiyu_feedback_query_url"))) {
                                    qiyu_feedback_query_url = object.getString("qiyu_feedback_query_url");
                                }
                            }

                            if (object.has("qiyu_feedback_submit_url")) {
                                if (!TextUtils.isEmpty(object.getString("qiyu_feedback_submit_url"))) {
                                    qiyu_feedback_submit_url = object.getString("qiyu_feedback_submit_url");
                                }
                            }
                            if (object.has("ac_sec_enable")) {
                                if (!TextUtils.isEmpty(object.getString("ac_sec_enable"))) {
                                    AccountSecurityEnable = object.getInt("ac_sec_enable");
                                }
                            }

                            if (object.has("qiyu_group_id")) {
                                if (!TextUtils.isEmpty(object.getString("qiyu_group_id"))) {
                                    qiyu_group_id = object.getString("qiyu_group_id");
                                }
                            }
                            if (object.has("qiyu_vip_group_id")) {
                                if (!TextUtils.isEmpty(object.getString("qiyu_vip_group_id"))) {
                                    qiyu_vip_group_id = object.getString("qiyu_vip_group_id");
                                }
                            }

                            if (object.has("captcha_url")) {
                                Url = object.getString("captcha_url");
                            }

                            // Parsing continues whatever ret holds; only ret == 0 marks the config
                            // as loaded, so any other value lets a later getLoginConfig call
                            // request it again.
                            if (object.has("ret")) {
                                int ret = object.getInt("ret");
                                if (ret == 0) {
                                    LoginConfigInitSuccess = true;
                                    Log.d("dodsdk", "SDK 初始化成功");
                                }
                            }
                            if (object.has("block_pay_type")) {
                                JSONArray jsonArray = object.getJSONArray("block_pay_type");

                                int length = jsonArray.length();

                                if (length > 0) {

                                    // Any order or repeat of entries gives the same result, since
                                    // matches only set the flags to true.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String item = jsonArray.getString(i);
                                        if (item.equals("wx")) {
                                            HiddenWxPay = true;
                                        }
                                        if (item.equals("alipay")) {
                                            DodSdkLogger.d("dodsdk", "HiddenAliPay ");
                                            HiddenAliPay = true;
                                        }
                                    }
                                }
                            }


                            if (object.has("block_login_type")) {
                                JSONArray jsonArray = object.getJSONArray("block_login_type");
                                int length = jsonArray.length();
                                if (length > 0) {
                                    // Guest is re-enabled whenever a non-empty list omits "guest":
                                    // e.g. ["flash"] clears LoginTypeFlash and sets LoginTypeGuest
                                    // back to true, while an empty array changes none of the three
                                    // flags.
                                    boolean guestBlocked = false;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String item = jsonArray.getString(i);
                                        if (item.equals("flash")) {
                                            LoginTypeFlash = false;
                                        }
                                        if (item.equals("guest")) {
                                            LoginTypeGuest = false;
                                            guestBlocked = true;
                                        }
                                        if(item.equals("mobile")){
                                            LoginTypeMobile = false;
                                        }
                                    }
                                    if (guestBlocked) {
                                        LoginTypeGuest = false;
                                    }else {
                                        LoginTypeGuest = true;
                                    }
                                }
                            }
                            Log.d("dodsdk", "初始化配置加载成功");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Object rsp) {
                        isInitializing = false;
                        DodSdkLogger.e("dodsdk", "初始化配置失败: " + rsp);

                        // Every failed attempt, including each retry, sends the init-fail event.
                        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_init_fail");

                        // 重试机制
                        if (retryCount < MAX_RETRY_COUNT) {
                            retryCount++;
                            // The product is computed as an int and then widened to long, which is
                            // ample for at most 3 * 3000.
                            long delayMillis = retryCount * 3000;
                            DodSdkLogger.d("dodsdk", "将在 " + delayMillis + "ms 后进行第 " + retryCount + " 次重试");

                            // The retry is posted on the main looper and re-enters getLoginConfig,
                            // whose guard passes because isInitializing was cleared above.
                            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getLoginConfig(appid);
                                }
                            }, delayMillis);
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers the error listener before initWithOptions so init errors are logged, builds the
     * options with a 2000 timeout, partner code, app key, no installed-package list and the CN
     * country setting, then requests the black box asynchronously and marks TDInitSuccess only
     * when that callback fires.
     */
    public static void initTDSDK(Application application) {
        TDRisk.setOnErrorCodeListener(new TDErrorCodeCallback() {
            @Override
            public void onResult(int code, String msg) {
                Log.d("ContentValues", "errorCode:" + code + ",errorMsg:" + msg);
            }
        });
        Log.d("ContentValues", "TDPartnerCode: " + TDPartnerCode + " TDAppKey:" + TDAppKey);


        TDRisk.Builder builder = new TDRisk.Builder()
                .httpTimeOut(2000)
                .partnerCode(TDPartnerCode)
                .appKey(TDAppKey)
                .disableInstallPackageList()
                .country(TDRisk.COUNTRY_CN);

        TDRisk.initWithOptions(application, builder);
        TDRisk.getBlackBox(new TDRiskCallback() {
            @Override
            public void onEvent(String blackbox) {
                DodSdkLogger.d("dodsdk", "init & get success:" + blackbox);
                TDInitSuccess = true;
            }
        });
    }

    public static String getReleaseHostUrlStr() {
        String domainAndExtension = ReleaseHostUrl;
        String[] parts = domainAndExtension.split("\\.");

        String midDomain = domainAndExtension;
        if (parts.length >= 2) {
            midDomain = parts[1];
        }
        return midDomain;
    }


    /**
     * Reads urlConfig.json from assets one byte at a time; if the file is missing nothing changes,
     * and if any of the six required keys is missing, getString throws after the earlier keys were
     * already assigned, leaving RefererUrl, ReportUrl and AccountSecruityUrl at their old values.
     */
    private static void getAssetsConfigUrl(Context context) {
        try {

            InputStream inputStream = context.getResources().getAssets().open(
                    "urlConfig.json");

            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            int b;
            while ((b = inputStream.read()) != -1) {
                bao.write(b);
            }
            inputStream.close();
            // Bytes are decoded with the platform default charset.
            String json = bao.toString();
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                DebugHostUrl = jsonObject.getString("DebugHostUrl");
                DebugXieyiUrl = jsonObject.getString("DebugXieyiUrl");
                DebugYinSiUrl = jsonObject.getString("DebugYinSiUrl");

                ReleaseHostUrl = jsonObject.getString("ReleaseHostUrl");
                ReleaseXieyiUrl = jsonObject.getString("ReleaseXieyiUrl");
                ReleaseYinSiUrl = jsonObject.getString("ReleaseYinSiUrl");
                Log.e("DodSDK", "getAssetsConfigUrl: " + ReleaseHostUrl);


                DodSdkLogger.d("dodsdk", "ReleaseHostUrl:" + ReleaseHostUrl);

                if (jsonObject.has("RefererUrl")) {
                    RefererUrl = jsonObject.getString("RefererUrl");
                }

                if (jsonObject.has("ReportUrl")) {
                    m_shushuReportUrl = jsonObject.getString("ReportUrl");
                }
                AccountSecruityUrl = ReleaseHostUrl + "help/cancellation/index.html";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否显示客服的View,这里有七鱼的客服以及小程序客服需要按照我们的规则展示
     *
     * @return
     */
    public static boolean isShowKeFuView() {
        // Shows the customer-service view when any of three sources is enabled: a non-empty
        // KefuUrl, qiyu_Kefu_enable equal to 1, or a non-empty MysKefuUrl.
        return !TextUtils.isEmpty(KefuUrl) || qiyu_Kefu_enable == 1 || !TextUtils.isEmpty(MysKefuUrl);
    }
}
