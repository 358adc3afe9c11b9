/*
 * blur picks the target bitmap, copies its pixels into an array and runs blurRowsTransposed twice.
 * The first pass blurs each row and writes it transposed, so the second, called with width and
 * height swapped, blurs the original columns and transposes them back. A radius below 1 or a
 * failed copy returns the bitmap unblurred.
 */
package app.utils;

import android.graphics.Bitmap;

/** A box blur in plain Java: one horizontal and one vertical pass with a sliding window. */
public class BlurUtil {

    /** Blurs {@code source}; with {@code reuseInput} a mutable source is blurred in place, otherwise a copy is. */
    public static Bitmap blur(Bitmap source, int radius, boolean reuseInput) {
        Bitmap bitmap = reuseInput && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] transposed = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurRowsTransposed(pixels, transposed, width, height, radius);
        blurRowsTransposed(transposed, pixels, height, width, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static void blurRowsTransposed(int[] src, int[] dst, int width, int height, int radius) {
        // Each row starts with a sum of 2*radius+1 samples, edges clamped, then slides by removing
        // the leaving pixel and adding the entering one. Radius 1 on row [10,20,30] gives 40/3=13,
        // 60/3=20, 80/3=26.
        int window = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[row + Math.min(Math.max(i, 0), width - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Index x*height+y stores the result transposed; each channel, alpha included, is
                // averaged separately with truncating division.
                dst[x * height + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = src[row + Math.max(x - radius, 0)];
                int in = src[row + Math.min(x + radius + 1, width - 1)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
