package com.mirotec.client.framework.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class BitmapLoader {

    /** Decodes an image file, subsampled so that neither side is more than twice the screen's longer side; null on failure. */
    public static Bitmap decodeBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int limit = 2 * Math.max(metrics.widthPixels, metrics.heightPixels);
        int sampleSize = 1;
        while (options.outWidth / sampleSize > limit || options.outHeight / sampleSize > limit) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
