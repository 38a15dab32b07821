package com.priritix.sdk.core.ad.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes image bytes no larger than needed for the asked size (a power-of-two sample), in the
 * asked config. CENTER_CROP keeps the whole target covered; other scale types fit inside it.
 */
public class BitmapDecoder {
    private static final BitmapDecoder INSTANCE = new BitmapDecoder();

    public static BitmapDecoder getInstance() {
        return INSTANCE;
    }

    public Bitmap decode(int width, int height, Bitmap.Config config, ImageView.ScaleType scaleType, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        if (width > 0 && height > 0 && options.outWidth > 0 && options.outHeight > 0) {
            boolean cover = scaleType == ImageView.ScaleType.CENTER_CROP;
            while (true) {
                int w = options.outWidth / (sample * 2), h = options.outHeight / (sample * 2);
                boolean fits = cover ? (w >= width && h >= height) : (w >= width || h >= height);
                if (!fits) break;
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
