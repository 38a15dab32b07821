package com.galrodex.dodsdk.api;

import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.util.DodSdkLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The SDK's background worker (one thread, so posted work runs in order) and its HTTP+JSON
 * request: GET without a body, POST of the JSON body otherwise. A 200 answer holding a JSON
 * object goes to onSuccess as that object; anything else goes to onFail with the reason.
 */
public class DodSdkEngine {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public static void post(Runnable runnable) {
        WORKER.execute(runnable);
    }

    /** POSTs body to url on the worker; the outcome is only logged, as `what`. */
    public static void send(final String url, final JSONObject body, final String what) {
        post(new Runnable() {
            @Override
            public void run() {
                request(url, body, new RequestCallback() {
                    @Override
                    public void onSuccess(Object rsp) {
                        DodSdkLogger.d("dodsdk", what + " ok");
                    }

                    @Override
                    public void onFail(Object rsp) {
                        DodSdkLogger.e("dodsdk", what + " failed: " + rsp);
                    }
                });
            }
        });
    }

    public static void request(String url, JSONObject body, RequestCallback callback) {
        JSONObject result;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code != 200) {
                connection.disconnect();
                callback.onFail("http " + code);
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            in.close();
            connection.disconnect();
            result = new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            DodSdkLogger.e("dodsdk", "request " + url + " failed: " + e);
            callback.onFail(String.valueOf(e));
            return;
        }
        callback.onSuccess(result);
    }
}
