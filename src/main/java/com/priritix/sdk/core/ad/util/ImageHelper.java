/*
 * Downloads an image URL and shows it in an ImageView, decoding at full size on the download
 * thread and setting the bitmap on the main thread. Failures are only logged and leave the view
 * unchanged.
 */
package com.priritix.sdk.core.ad.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.priritix.sdk.core.ad.model.ErrorInfo;
import com.priritix.sdk.core.ad.net.Downloader;

/**
 * Loads an image URL into an ImageView: fetched and decoded off the main thread, set on it.
 */
public class ImageHelper {
    public static void setImage(final ImageView view, final String url) {
        // A null view or an empty URL does nothing, and no request is made.
        if (view == null || TextUtils.isEmpty(url)) return;
        Downloader.download(url, null, new Downloader.Callback() {
            @Override
            public void onComplete(int code, byte[] data, ErrorInfo error) {
                final Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    android.util.Log.d("ImageHelper", "load " + url + " failed: " + (error == null ? "not an image" : error.getMessage()));
                    return;
                }
                // The callback runs on the download thread, and views may only be touched on the
                // main thread.
                MainHandler.get().post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
