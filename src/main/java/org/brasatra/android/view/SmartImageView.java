/*
 * An ImageView with one extra entry point, replaceDrawable, which just sets the drawable. Both
 * constructors pass straight to ImageView, so it can be built from code or from layout XML.
 */
package org.brasatra.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture is swapped, or cleared with null, through replaceDrawable.
 */
public class SmartImageView extends ImageView {

    public SmartImageView(final Context context) {
        super(context);
    }

    public SmartImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void replaceDrawable(final Drawable drawable) {
        setImageDrawable(drawable);
    }
}
