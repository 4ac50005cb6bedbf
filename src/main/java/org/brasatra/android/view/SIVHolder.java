/*
 * Lets code that holds only a view's tag reach its SmartImageView directly.
 */
package org.brasatra.android.view;

/**
 * Kept as a view's tag, pointing at the SmartImageView that view shows.
 */
public class SIVHolder {

    public SIVHolder(final SmartImageView view) {
        this._view = view;
    }

    public final SmartImageView _view;
}
