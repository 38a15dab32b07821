/*
 * Downloads a URL on a new thread per call and answers through the callback on that background
 * thread. A 200 response is read fully into memory and returned with no error; any other status,
 * or an exception, gives null data with an ErrorInfo.
 */
package com.priritix.sdk.core.ad.net;

import com.priritix.sdk.core.ad.model.ErrorInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Fetches a URL's bytes off the calling thread and answers with the HTTP code and the bytes, or
 * with an ErrorInfo.
 */
public class Downloader {
    public interface Callback {
        void onComplete(int code, byte[] data, ErrorInfo error);
    }

    public static void download(final String url, final Map<String, String> headers, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 if the exception comes before a response code is read, and the callback
                // then gets -1 as the code.
                int code = -1;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    code = connection.getResponseCode();
                    // Any non-200 status, 204 or 304 included, counts as failure with the message
                    // "http <code>".
                    if (code != 200) {
                        connection.disconnect();
                        callback.onComplete(code, null, new ErrorInfo(code, "http " + code));
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    // read returns -1 at end of stream, ending the loop; with a non-empty buffer
                    // it does not return 0.
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    in.close();
                    connection.disconnect();
                    callback.onComplete(code, out.toByteArray(), null);
                } catch (Exception e) {
                    // The ErrorInfo code is -1 while the first argument keeps any HTTP code
                    // already read; a null exception message becomes the text "null".
                    callback.onComplete(code, null, new ErrorInfo(-1, String.valueOf(e.getMessage())));
                }
            }
        }).start();
    }
}
