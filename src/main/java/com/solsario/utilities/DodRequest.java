/*
 * Runs a GET for url plus the given query pairs on the Dod SDK engine's worker. Whichever result
 * the engine delivers is re-posted to the main looper, so RequestCallback's methods run on the
 * main thread.
 */
package com.solsario.utilities;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.galrodex.dodsdk.api.DodSdkEngine;

import java.util.List;

/**
 * A GET of url with the pairs as its query, on the Dod SDK's worker; the JSON answer, or the
 * failure, comes back on the main thread.
 */
public class DodRequest {
    public static void request(final String url, final List<Pair<String, String>> params, final RequestCallback callback) {
        // Bound to the main looper rather than the caller's looper, so request can be called from
        // any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                for (Pair<String, String> pair : params) builder.appendQueryParameter(pair.first, pair.second);
                DodSdkEngine.request(builder.build().toString(), null, new com.galrodex.dodsdk.callback.RequestCallback() {
                    @Override
                    public void onSuccess(final Object rsp) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(rsp);
                            }
                        });
                    }

                    @Override
                    public void onFail(final Object rsp) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(rsp);
                            }
                        });
                    }
                });
            }
        });
    }
}
