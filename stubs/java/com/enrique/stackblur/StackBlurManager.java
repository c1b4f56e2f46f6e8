// Stands in for com.enrique.stackblur.StackBlurManager (android-stackblur library): blurs a bitmap with three box-blur passes per axis.
package com.enrique.stackblur;

import android.graphics.Bitmap;

public class StackBlurManager {

    private final Bitmap image;

    public StackBlurManager(Bitmap image) {
        this.image = image;
    }

    /** Returns a new blurred copy of the image; radius is in pixels. */
    public Bitmap process(int radius) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        // Three box passes of radius/3 only approximate the library's stack blur, so the pixel
        // values differ from what it gives for the same radius.
        int r = Math.max(1, radius / 3);
        int[] buffer = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            blur(pixels, buffer, w, h, r, true);
            blur(buffer, pixels, w, h, r, false);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static void blur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, green = 0, blue = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                if (i >= 0 && i < length) {
                    int p = in[index(line, i, w, horizontal)];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] = (int) (a / count) << 24 | (int) (red / count) << 16
                        | (int) (green / count) << 8 | (int) (blue / count);
                int leaving = i - r;
                if (leaving >= 0) {
                    int p = in[index(line, leaving, w, horizontal)];
                    a -= p >>> 24;
                    red -= (p >> 16) & 0xff;
                    green -= (p >> 8) & 0xff;
                    blue -= p & 0xff;
                    count--;
                }
                int entering = i + r + 1;
                if (entering < length) {
                    int p = in[index(line, entering, w, horizontal)];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
