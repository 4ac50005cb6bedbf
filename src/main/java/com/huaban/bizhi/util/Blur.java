/*
 * fastBlur copies the bitmap and reads its pixels into one array. It then hands them to boxBlur,
 * which slides a running window sum along rows into tmp and then along columns back into pixels.
 * After two such rounds the result is written into the copy, and the caller's bitmap is never
 * changed.
 */
package com.huaban.bizhi.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A box blur, run twice over rows and columns, on a copy of the bitmap.
 */
public class Blur {

    public static Bitmap fastBlur(final Context context, final Bitmap source, final int radius) {
        // The copy is mutable ARGB_8888, so setPixels works on it; for a radius below 1 it is
        // returned unblurred.
        final Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        final int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        final int[] tmp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            // Rows are h lines of length w, with neighbours 1 apart and line starts w apart; the
            // column call swaps these, so neighbours are w apart and lines start 1 apart.
            boxBlur(pixels, tmp, h, w, radius, 1, w);
            boxBlur(tmp, pixels, w, h, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs each of the lines of src along its length into dst. A line starts at line * lineStep
     * and its pixels are step apart; edges repeat the end pixels.
     */
    private static void boxBlur(final int[] src, final int[] dst, final int lines, final int length,
            final int radius, final int step, final int lineStep) {
        // Window width. With radius 1, div is 3, and a row channel of 3, 6, 9 becomes 4, 6, 8
        // because the edges repeat (3+3+6, 3+6+9, 6+9+9).
        final int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            final int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the sum for position 0 with the window from -radius to radius, clamped so the
            // edge pixel counts several times.
            for (int i = -radius; i <= radius; i++) {
                final int p = src[base + clamp(i, length) * step];
                // Alpha is taken with an unsigned shift so the top bit does not turn into a
                // negative channel.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            // Writes the average, then slides the window by dropping the pixel that leaves and
            // adding the one that enters, so each line costs time in proportion to its length
            // whatever the radius.
            for (int i = 0; i < length; i++) {
                dst[base + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                final int out = src[base + clamp(i - radius, length) * step];
                final int in = src[base + clamp(i + radius + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(final int i, final int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
