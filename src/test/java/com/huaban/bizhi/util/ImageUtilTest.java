/*
 * Checks ImageUtil.blur on a 20x20 bitmap that is black on the left half and white on the right:
 * the hard edge must turn into a grey gradient, the far ends must keep their colours, and the
 * input bitmap must be left as it was.
 */
package com.huaban.bizhi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

    @Test
    public void blurTurnsASharpEdgeIntoAGradient() {
        final Bitmap edge = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                // Columns 0 to 9 are black and 10 to 19 white, so the edge lies between x=9 and
                // x=10.
                edge.setPixel(x, y, x < 10 ? Color.BLACK : Color.WHITE);
            }
        }
        final Bitmap blurred = ImageUtil.blur(RuntimeEnvironment.getApplication(), edge, 3);

        int last = -1;
        // Across x 6 to 13 on one row, red never decreases from left to right.
        for (int x = 6; x < 14; x++) {
            final int red = Color.red(blurred.getPixel(x, 10));
            assertTrue("x=" + x + " red=" + red, red >= last);
            last = red;
        }
        final int nearLeft = Color.red(blurred.getPixel(9, 10));
        final int nearRight = Color.red(blurred.getPixel(10, 10));
        // Both pixels beside the edge become grey, with the left one darker.
        assertTrue(nearLeft > 0 && nearLeft < 255 && nearRight > nearLeft && nearRight < 255);
        assertEquals(0, Color.red(blurred.getPixel(0, 10)));
        assertEquals(255, Color.red(blurred.getPixel(19, 10)));
        // The source still holds its original pixel, so blur drew into another bitmap.
        assertEquals(Color.BLACK, edge.getPixel(9, 10));
    }
}
