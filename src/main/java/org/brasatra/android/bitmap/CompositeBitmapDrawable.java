/*
 * Draws a CompositeBitmap stretched to fill its bounds, ignoring aspect ratio, with alpha and
 * color filter applied through one Paint.
 */
package org.brasatra.android.bitmap;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws a CompositeBitmap scaled to the drawable's bounds.
 */
public class CompositeBitmapDrawable extends Drawable {

    public CompositeBitmapDrawable(final Resources res, final CompositeBitmap bitmap) {
        this._bitmap = bitmap;
    }

    @Override
    public void draw(final Canvas canvas) {
        // Saving first and restoring to the saved count keeps the translate and scale from leaking
        // into later drawing on the same canvas.
        final int count = canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        // Each axis is scaled on its own, so a 200x100 bitmap in 400x300 bounds gets 2.0 by 3.0
        // and fills them exactly.
        canvas.scale((float) getBounds().width() / _bitmap.getWidth(),
                (float) getBounds().height() / _bitmap.getHeight());
        _bitmap.draw(canvas, 0, 0, _paint);
        canvas.restoreToCount(count);
    }

    @Override
    public int getIntrinsicWidth() {
        return _bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return _bitmap.getHeight();
    }

    @Override
    public void setAlpha(final int alpha) {
        _paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter filter) {
        _paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent without looking at the pixels, so whatever lies behind is still
        // drawn.
        return PixelFormat.TRANSLUCENT;
    }

    private final CompositeBitmap _bitmap;
    /**
     * FILTER_BITMAP_FLAG smooths pixels when the bitmap is scaled.
     */
    private final Paint _paint = new Paint(Paint.FILTER_BITMAP_FLAG);
}
