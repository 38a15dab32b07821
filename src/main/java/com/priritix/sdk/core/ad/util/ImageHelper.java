package com.priritix.sdk.core.ad.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image URL into an ImageView: fetched and decoded off the main thread, set on it.
 */
public class ImageHelper {
    public static void setImage(final ImageView view, final String url) {
        if (view == null || TextUtils.isEmpty(url)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    in.close();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
                    if (bitmap == null) return;
                    MainHandler.get().post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    android.util.Log.d("ImageHelper", "load " + url + " failed: " + e);
                }
            }
        }).start();
    }
}
