package xh.jh.base.bean;

/**
 * 上传信息定义
 */
public class XHBean {

    /**
     * Every field is static, so the whole process shares one set of values and the last write
     * wins. String fields stay null until something assigns them.
     */
    public static String plan_data; //广告投放计划(优量汇)
    public static String userId; //用户id
    public static String appKey = "YOUR_APP_KEY"; //签名的时候要用, 不用上传
    public static String sdk_version = "1.1.10"; //SDK的版本号
    /**
     * Starts at 1, so a guest login is reported until another code is set. Only 0 means no login.
     */
    public static int loginType = 1; //0未登陆 1游客登陆 2微信登陆 3支付宝登陆 4抖音登陆 5头条登陆 6 google登录
    /**
     * Starts at 1, so phone or tablet is assumed unless set to 2.
     */
    public static int device_type = 1; //设备类型 1手机/平板 2 pc
    public static String device_system; //设备系统版本信息
    public static String device_factory; //设备厂商信息
    public static String device_screen; //手机分辨率
    public static String device_os; //手机系统版本
    public static String net_work; //手机连接的网络 2G/3G/4G/Wifi
    public static String app_version_name; //APP当前版本名
    public static String app_version_code; //APP当前版本号
    public static String package_id; //APP安装包id
    public static String package_name; //APP包名
    public static String sign_md5; //APP安装包签名
    public static String meid; //手机的MEID
    /**
     * Reads false, and the size fields read 0, until assigned.
     */
    public static boolean isLandscape;//APP横竖屏
    public static int screenWidth;//APP屏幕宽度
    public static int screenHeight;//APP屏幕高度
    public static String screenType;//屏幕类型
    public static String android_id; //手机的Android ID
    public static String imei; //手机的IMEI

    public static String channelFlag; //营销标识
    public static String clickId; //点击ID
    public static String channel; //渠道名称
    public static String channel_version; //渠道备注
    public static String channel_package; //渠道包标识
    public static String channelOpenId; //渠道账号标识
    public static String channelSdkVersion; //渠道SDK版本
    public static String realm; //领域名称
    public static String game_id; //游戏ID
    public static String ad_app_id; //广告appID
    public static String ad_reward_id; //广告激励视频ID
    public static String ad_full_id; //广告全屏视频ID
    public static String ad_data; //广告其它信息
    public static String imei2; //手机的IMEI 2
    public static String oaid; //oaid方案

    public static String mediaId; //媒体ID
}
