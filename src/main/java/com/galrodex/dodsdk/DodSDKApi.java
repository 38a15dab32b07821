/*
 * Entry point the game calls for the Dod SDK. init stores the context, the activity and the login
 * and pay callbacks, then calls DodCoreConfig.Init; the other calls read DodCoreConfig's URL,
 * AppID and flags. Login, pay and unread-count work is posted to DodSdkEngine's single worker
 * thread, where the server request runs, and each answer is posted again to the main looper before
 * the game's callback runs. The signed-in user is a shared static: a successful guest login sets
 * it, logout and freeAll clear it, and pay, role submit, the customer-service page and the unread
 * check read the uin and token from it.
 */
package com.galrodex.dodsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodSdkEngine;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.galrodex.dodsdk.callback.DodUnreadCountChangeCallback;
import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;

import org.json.JSONObject;

/**
 * The Dod game SDK's entry: init, sign-in, pay, reports and the customer-service page. Server
 * calls run on the SDK's worker; the game's callbacks come back on the main thread.
 */
public class DodSDKApi {
    /**
     * Every answer to the game passes through this handler, so callbacks run on the UI thread
     * whichever thread the worker's request callback ran on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static DodLoginCallback loginCallback;
    private static DodPayCallback payCallback;
    private static DodUnreadCountChangeCallback unreadCallback;
    /**
     * Written on the worker by login and read on both the worker and the main thread; volatile so
     * each thread sees the latest write. Null means nobody is signed in.
     */
    private static volatile DodSDKUser user;
    /** The unread count last sent to the game, -1 when none was sent to the user now signed in. */
    private static int sentUnreadCount = -1;

    /**
     * Stores only the application context; unlike init it sets no activity and no callbacks.
     */
    public static void QiYuInit(Application application) {
        DodCache.getInstance().setApplicationContext(application);
    }

    public static void init(Activity activity, String appId, boolean isDebug, final DodInitCallback initCallback,
                            DodLoginCallback login, DodPayCallback pay) {
        // DodCache keeps the activity's application context here, and the activity itself on the
        // next line.
        DodCache.getInstance().setApplicationContext(activity);
        DodCache.getInstance().setApplicationActivity(activity);
        loginCallback = login;
        payCallback = pay;
        DodCoreConfig.Init(appId, isDebug);
        // the worker runs in order: this answers once the login config request has ended
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                // Copied into a final local on the worker so the main-thread task reports the flag
                // as it was when this task ran.
                final boolean ok = DodCoreConfig.LoginConfigInitSuccess;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no init callback the result is dropped.
                        if (initCallback == null) return;
                        if (ok) initCallback.onInitSuccess();
                        else initCallback.onInitFailure("login config not loaded");
                    }
                });
            }
        });
    }

    public static DodSDKUser getUser() {
        return user;
    }

    /** Guest sign-in at the SDK server, where the login config allows it. */
    public static void login(Activity activity, final String extra) {
        // The activity that asked for sign-in becomes the one the SDK holds for later calls.
        DodCache.getInstance().setApplicationActivity(activity);
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the task runs on the worker, not when login is called;
                // when it is false, no request is sent.
                if (!DodCoreConfig.LoginTypeGuest) {
                    answerLoginFail("guest login blocked");
                    return;
                }
                try {
                    JSONObject body = new JSONObject();
                    body.put("appid", DodCoreConfig.AppID);
                    body.put("extra", extra);
                    // DodSdkEngine.request blocks and calls back on this same worker thread, so
                    // onSuccess and onFail run here, not on the main thread.
                    DodSdkEngine.request(DodCoreConfig.URL + "v2/user/guest-login", body, new RequestCallback() {
                        @Override
                        public void onSuccess(Object rsp) {
                            final JSONObject json = (JSONObject) rsp;
                            // Accepted only when ret is 0 and uin is not empty; for example
                            // {"ret":0,"uin":""} or a reply with no ret (read as -1) fails with
                            // its msg, else "login refused".
                            if (json.optInt("ret", -1) != 0 || TextUtils.isEmpty(json.optString("uin"))) {
                                answerLoginFail(json.optString("msg", "login refused"));
                                return;
                            }
                            final DodSDKUser signedIn = new DodSDKUser(json.optString("uin"), json.optString("token"),
                                    json.optString("mobile"));
                            // The user is stored before the success callback is posted, so
                            // getUser() already returns it inside onLoginSuccess.
                            user = signedIn;
                            // Posts a new worker task; on the single worker thread it runs only
                            // after this login task ends.
                            requestUnreadCount(signedIn);
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loginCallback != null) loginCallback.onLoginSuccess(signedIn, json);
                                }
                            });
                        }

                        @Override
                        public void onFail(Object rsp) {
                            // rsp is "http <code>" or the exception text from
                            // DodSdkEngine.request.
                            answerLoginFail(rsp);
                        }
                    });
                } catch (Exception e) {
                    answerLoginFail(e.toString());
                }
            }
        });
    }

    /**
     * The callback is read when the posted task runs, so after freeAll a pending failure is
     * dropped.
     */
    private static void answerLoginFail(final Object reason) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (loginCallback != null) loginCallback.onLoginFail(reason);
            }
        });
    }

    /**
     * Runs on the caller's thread and calls onLogout directly, not through MAIN. Resetting the
     * sent count makes the next user's first unread count reach the listener even if it equals the
     * old one.
     */
    public static void logout() {
        user = null;
        sentUnreadCount = -1;
        if (loginCallback != null) loginCallback.onLogout(null);
    }

    /** Sends the order to the SDK server; a paid answer is a success, anything else a cancel. */
    public static void pay(Activity activity, final JSONObject order) {
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                // Read once so the uin and token sent both come from the same user, even if logout
                // runs meanwhile.
                final DodSDKUser payer = user;
                if (payer == null) {
                    answerPay(false, "not logged in");
                    return;
                }
                try {
                    // Copies the order by reparsing its text, so adding appid, uin and token
                    // leaves the game's object unchanged; any such keys in the order are
                    // overwritten. The copy is taken when the task runs, not when pay is called.
                    JSONObject body = new JSONObject(order.toString());
                    body.put("appid", DodCoreConfig.AppID);
                    body.put("uin", payer.getUin());
                    body.put("token", payer.getToken());
                    DodSdkEngine.request(DodCoreConfig.URL + "v2/pay/order", body, new RequestCallback() {
                        @Override
                        public void onSuccess(Object rsp) {
                            JSONObject json = (JSONObject) rsp;
                            // Only a status of exactly "paid" counts: {"status":"PAID"} gives a
                            // cancel with the msg, or "unpaid". On success the message is the
                            // whole reply text.
                            boolean paid = "paid".equals(json.optString("status"));
                            answerPay(paid, paid ? json.toString() : json.optString("msg", "unpaid"));
                        }

                        @Override
                        public void onFail(Object rsp) {
                            answerPay(false, String.valueOf(rsp));
                        }
                    });
                } catch (Exception e) {
                    answerPay(false, e.toString());
                }
            }
        });
    }

    /**
     * There is no failure callback, so every error, not logged in, HTTP or exception, reaches the
     * game as onPayCancel.
     */
    private static void answerPay(final boolean paid, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (payCallback == null) return;
                if (paid) payCallback.onPaySuccess(msg);
                else payCallback.onPayCancel(msg);
            }
        });
    }

    public static void shushuDataReport(String event) {
        DodUserManager.getInstance().shushuDataReport(event);
    }

    /** Keeps the role's level and fight value and sends the role to the SDK server. */
    public static void submitRoleInfo(String roleId, String roleName, String areaName, String level,
                                      String fightVal, String areaId, boolean isCreate) {
        // The level and fight value are stored before setQiYuUserInfo takes its snapshot, so the
        // snapshot already holds the new values.
        ConstantsRoleInfo.setRoleLevel(level);
        ConstantsRoleInfo.setFightVal(fightVal);
        DodUserManager.getInstance().setQiYuUserInfo();
        try {
            JSONObject body = new JSONObject();
            body.put("appid", DodCoreConfig.AppID);
            // Sent with an empty uin when nobody is signed in.
            body.put("uin", user == null ? "" : user.getUin());
            body.put("role_id", roleId);
            body.put("role_name", roleName);
            body.put("area_id", areaId);
            body.put("area_name", areaName);
            body.put("level", level);
            body.put("fight_val", fightVal);
            body.put("is_create", isCreate ? 1 : 0);
            // Builds the body on the caller's thread, then DodSdkEngine.send posts the request and
            // only logs its outcome; this method returns before the request is made.
            DodSdkEngine.send(DodCoreConfig.URL + "v2/role/submit", body, "submitRoleInfo");
        } catch (Exception e) {
            DodSdkLogger.e("dodsdk", "submitRoleInfo: " + e);
        }
    }

    /** The phone number bound to the signed-in account, "" when none. */
    public static String checkBindMob(boolean showSdkUi, boolean reBind) {
        return user == null ? "" : user.getMobile();
    }

    /** Opens the customer-service page with the role info, when the login config shows one. */
    public static void showKeFuView(Activity activity) {
        // When the config hides the page, nothing opens.
        if (!DodCoreConfig.isShowKeFuView()) return;
        // Falls back from KefuUrl to MysKefuUrl, then to HelpUrl when both are empty.
        String url = !TextUtils.isEmpty(DodCoreConfig.KefuUrl) ? DodCoreConfig.KefuUrl : DodCoreConfig.MysKefuUrl;
        if (TextUtils.isEmpty(url)) url = DodCoreConfig.HelpUrl;
        // The uin ("" when signed out) and the role snapshot's JSON text go in as query
        // parameters; the Uri builder encodes them.
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("uin", user == null ? "" : user.getUin())
                .appendQueryParameter("userinfo", DodUserManager.getInstance().getQiYuUserInfo().toString())
                .build();
        // Android throws ActivityNotFoundException to the caller when no app handles the view
        // intent.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void setUnreadCountChangeListen(DodUnreadCountChangeCallback callback) {
        // While this is null, counts are dropped and sentUnreadCount stays, so the first count
        // after a listener is set is delivered.
        unreadCallback = callback;
    }

    /**
     * Asks the SDK server for the user's unread customer-service messages; the listener gets the
     * count on the main thread when it differs from the last one sent, and the user is still the
     * one signed in.
     */
    private static void requestUnreadCount(final DodSDKUser asker) {
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                // The URL is built on the worker when the task runs; the appid and uin are encoded
                // by the builder.
                String url = Uri.parse(DodCoreConfig.URL + "v2/kefu/unread-count").buildUpon()
                        .appendQueryParameter("appid", DodCoreConfig.AppID)
                        .appendQueryParameter("uin", asker.getUin()).build().toString();
                // A null body makes this a GET.
                DodSdkEngine.request(url, null, new RequestCallback() {
                    @Override
                    public void onSuccess(Object rsp) {
                        // A missing or non-numeric "counts" reads as -1 and is ignored, so a bad
                        // reply never reaches the listener.
                        final int count = ((JSONObject) rsp).optInt("counts", -1);
                        if (count < 0) return;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked on the main thread. user != asker compares objects, so
                                // an answer for a user who has since logged out or signed in again
                                // is dropped. Repeats are skipped: counts 3, 3, 0 give calls with
                                // 3 and 0 only.
                                if (user != asker || unreadCallback == null || count == sentUnreadCount) return;
                                sentUnreadCount = count;
                                unreadCallback.setUnReadMessage(count);
                            }
                        });
                    }

                    @Override
                    public void onFail(Object rsp) {
                        DodSdkLogger.e("dodsdk", "unread count: " + rsp);
                    }
                });
            }
        });
    }

    /** The game's activity is back in front: it becomes the SDK's activity; the unread count is asked again. */
    public static void onResume(Activity activity) {
        // A null activity keeps the one already stored.
        if (activity != null) DodCache.getInstance().setApplicationActivity(activity);
        DodSDKUser signedIn = user;
        // Read once so a logout between the check and the call cannot pass null.
        if (signedIn != null) requestUnreadCount(signedIn);
    }

    /**
     * Clears callbacks, user, sent count and activity; tasks already posted still run but find
     * null callbacks and drop their answers.
     */
    public static void freeAll() {
        loginCallback = null;
        payCallback = null;
        unreadCallback = null;
        user = null;
        sentUnreadCount = -1;
        DodCache.getInstance().setApplicationActivity(null);
    }
}
