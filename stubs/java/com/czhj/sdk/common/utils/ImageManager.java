/*
 * Small replacement for the ToBid SDK's image loader: shows the placeholder, fetches the URL off
 * the main thread, decodes it and sets it on the ImageView, or shows the error image.
 */
package com.czhj.sdk.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageManager {
    private String url;
    private int placeholder, error;

    public static ImageManager with(Context context) {
        return new ImageManager();
    }

    public ImageManager load(String url) {
        this.url = url;
        return this;
    }

    public ImageManager placeholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    public ImageManager error(int resId) {
        this.error = resId;
        return this;
    }

    public void into(final ImageView view) {
        if (placeholder != 0) view.setImageResource(placeholder);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    in.close();
                    bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) view.setImageBitmap(result);
                        else if (error != 0) view.setImageResource(error);
                    }
                });
            }
        }).start();
    }
}
