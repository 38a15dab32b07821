/*
 * Each load method calls fetch with its type name and a Callback that turns the parsed AdResponse
 * into that type's ads. fetch runs the HTTP GET and the parsing on a new thread, then posts
 * onResponse or onError through MainHandler, so the ad constructors and the listener calls run on
 * the main thread. A missing init or a failed request ends in the listener's onAdLoadFail; a
 * nonzero ret in the answer becomes an AMError carrying that ret as its code.
 */
package com.priritix.sdk.client;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.priritix.sdk.client.banner.AMBannerAd;
import com.priritix.sdk.client.banner.AMBannerAdInteractionListener;
import com.priritix.sdk.client.banner.AMBannerAdListener;
import com.priritix.sdk.client.feedlist.AMExpressAd;
import com.priritix.sdk.client.feedlist.AMExpressAdListener;
import com.priritix.sdk.client.feedlist.AMNativeAd;
import com.priritix.sdk.client.feedlist.AMNativeAdListener;
import com.priritix.sdk.client.interstitial.AMInterstitialAd;
import com.priritix.sdk.client.interstitial.AMInterstitialAdListener;
import com.priritix.sdk.client.reward.AMRewardAd;
import com.priritix.sdk.client.reward.AMRewardAdListener;
import com.priritix.sdk.client.splash.AMSplashAd;
import com.priritix.sdk.client.splash.AMSplashAdListener;
import com.priritix.sdk.core.ad.util.MainHandler;
import com.priritix.sdk.core.net.api.ad.data.config.SdkConfig;
import com.priritix.sdk.internal.core.model.AdResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Asks the ad API for the slot's ads (GET …/api/getSdkAds?slotId=&count=&type=), parses the
 * answer and builds the ad objects. Every outcome reaches the listener on the main thread. An
 * answer without ads is a list of none for native and express ads, the video ads' own error for
 * reward and interstitial, and ERROR_NO_AD for splash and banner.
 */
public class AMAdLoader {
    /**
     * ERROR_INIT is used when no config has been stored by AMSdk.init. ERROR_NETWORK is used for
     * any exception while fetching or parsing. ERROR_NO_AD is used when splash or banner get an
     * empty list.
     */
    public static final int ERROR_INIT = 40000;
    public static final int ERROR_NETWORK = 40002;
    public static final int ERROR_NO_AD = 40004;

    private final AMAdLoadSlot slot;

    /**
     * Package-private, so apps get a loader through AMSdk.makeAdLoader.
     */
    AMAdLoader(AMAdLoadSlot slot) {
        this.slot = slot;
    }

    /** What a request yields: the ad API's answer, or the error. */
    public interface Callback {
        void onResponse(AdResponse response);

        void onError(AMError error);
    }

    public void fetch(final Context context, final String type, final Callback callback) {
        // Checked before any thread starts, so an uninitialized SDK fails at once but still
        // answers asynchronously through the main handler.
        if (!AMSdk.isInitialized()) {
            answerError(callback, new AMError(ERROR_INIT, "AMSdk.init first"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AdResponse response;
                try {
                    // Adds three query parameters to the configured API URL; for example, slot
                    // "s1", count 2 and type "native" add slotId=s1&count=2&type=native.
                    String url = Uri.parse(SdkConfig.getApiUrl()).buildUpon()
                            .appendQueryParameter("slotId", slot.slotId)
                            .appendQueryParameter("count", String.valueOf(slot.adCount))
                            .appendQueryParameter("type", type).build().toString();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // The slot timeout bounds the connect and each read separately, not the whole
                    // request.
                    connection.setConnectTimeout(slot.fetchTimeOut);
                    connection.setReadTimeout(slot.fetchTimeOut);
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    // Reads until read returns -1 at end of stream, buffering the whole body
                    // before it is parsed.
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    in.close();
                    connection.disconnect();
                    // An Activity context is passed both as the activity and as the context; any
                    // other context leaves the activity null.
                    Activity activity = context instanceof Activity ? (Activity) context : null;
                    response = AdResponse.parse(new JSONObject(out.toString("UTF-8")),
                            new AdResponse.Request(activity, context, true, slot.videoConfig.autoPlayMuted));
                } catch (Exception e) {
                    // Connect, read and JSON parse failures all share ERROR_NETWORK, and only
                    // e.getMessage() is kept in the message.
                    answerError(callback, new AMError(ERROR_NETWORK, "广告请求失败: " + e.getMessage()));
                    return;
                }
                // This is the ad API's own error: ret becomes the AMError code, and an empty msg
                // is replaced by a default text.
                if (response.ret != 0) {
                    answerError(callback, new AMError(response.ret, response.msg.isEmpty() ? "暂无广告" : response.msg));
                    return;
                }
                // response is final so the posted Runnable can capture it.
                MainHandler.get().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * The error is posted rather than delivered directly, so even the init failure reaches the
     * callback on the main thread after fetch has returned.
     */
    private static void answerError(final Callback callback, final AMError error) {
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    public void loadRewardAd(Context context, final AMRewardAdListener listener) {
        fetch(context, "reward", new Callback() {
            @Override
            public void onResponse(AdResponse response) {
                // The constructed ad is not kept here; the listener goes to its constructor.
                new AMRewardAd(response, listener);
            }

            @Override
            public void onError(AMError error) {
                listener.onAdLoadFail(error);
            }
        });
    }

    public void loadInterstitialAd(Context context, final AMInterstitialAdListener listener) {
        fetch(context, "interstitial", new Callback() {
            @Override
            public void onResponse(AdResponse response) {
                new AMInterstitialAd(response, listener);
            }

            @Override
            public void onError(AMError error) {
                listener.onAdLoadFail(error);
            }
        });
    }

    public void loadSplashAd(Context context, final AMSplashAdListener listener) {
        fetch(context, "splash", new Callback() {
            @Override
            public void onResponse(AdResponse response) {
                if (response.ads.isEmpty()) {
                    listener.onAdLoadFail(new AMError(ERROR_NO_AD, "暂无广告"));
                    return;
                }
                List<AMSplashAd> ads = new ArrayList<>();
                // Every splash ad is built with the same slot container.
                for (AdResponse.Ad ad : response.ads) ads.add(new AMSplashAd(ad, slot.adContainer));
                listener.onAdLoaded(ads);
            }

            @Override
            public void onError(AMError error) {
                listener.onAdLoadFail(error);
            }
        });
    }

    public void loadNativeAd(Context context, final AMNativeAdListener listener) {
        fetch(context, "native", new Callback() {
            @Override
            public void onResponse(AdResponse response) {
                List<AMNativeAd> ads = new ArrayList<>();
                // Native ads take the slot's mute setting, which AMAdMediaView later applies when
                // their video plays.
                for (AdResponse.Ad ad : response.ads) ads.add(new AMNativeAd(ad, slot.videoConfig.autoPlayMuted));
                listener.onAdLoaded(ads);
            }

            @Override
            public void onError(AMError error) {
                listener.onAdLoadFail(error);
            }
        });
    }

    public void loadExpressAd(final Context context, final AMExpressAdListener listener) {
        fetch(context, "express", new Callback() {
            @Override
            public void onResponse(AdResponse response) {
                List<AMExpressAd> ads = new ArrayList<>();
                // Express ads need the request's context to create their NativeAdRender; rendering
                // is not started here.
                for (AdResponse.Ad ad : response.ads) ads.add(new AMExpressAd(context, ad));
                listener.onAdLoaded(ads);
            }

            @Override
            public void onError(AMError error) {
                listener.onAdLoadFail(error);
            }
        });
    }

    /** Loads banners and shows the first in the slot's container at once. */
    public void loadAndShowBannerAd(Context context, final AMBannerAdListener listener,
                                    final AMBannerAdInteractionListener interactionListener) {
        fetch(context, "banner", new Callback() {
            @Override
            public void onResponse(AdResponse response) {
                if (response.ads.isEmpty()) {
                    listener.onAdLoadFail(new AMError(ERROR_NO_AD, "暂无广告"));
                    return;
                }
                List<AMBannerAd> ads = new ArrayList<>();
                for (AdResponse.Ad ad : response.ads) ads.add(new AMBannerAd(ad, interactionListener));
                listener.onAdLoaded(ads);
                // The listener hears onAdLoaded before the first banner is shown, and the other
                // banners stay in the list. If the slot has no container, showIn reports onAdError
                // to the interaction listener.
                ads.get(0).showIn(slot.adContainer);
            }

            @Override
            public void onError(AMError error) {
                listener.onAdLoadFail(error);
            }
        });
    }
}
