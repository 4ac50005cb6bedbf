/*
 * Wraps one Android Bitmap and forwards size, byte count and drawing to it; getByteCount is what
 * CompositeBitmapCache charges against its budget.
 */
package org.brasatra.android.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A decoded picture.
 */
public class CompositeBitmap {

    public CompositeBitmap(final Bitmap bitmap) {
        this._bitmap = bitmap;
    }

    public int getWidth() {
        return this._bitmap.getWidth();
    }

    public int getHeight() {
        return this._bitmap.getHeight();
    }

    /**
     * Draws the picture with its top left corner at x, y.
     */
    public void draw(final Canvas canvas, final int x, final int y, final Paint paint) {
        // A null paint draws with default settings.
        canvas.drawBitmap(this._bitmap, x, y, paint);
    }

    public int getByteCount() {
        return this._bitmap.getByteCount();
    }

    private final Bitmap _bitmap;
}
