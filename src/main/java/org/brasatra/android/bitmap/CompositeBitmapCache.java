package org.brasatra.android.bitmap;

import android.util.LruCache;

/**
 * Decoded pictures by key, least recently used out first, counted in bitmap bytes against the
 * budget it is given.
 */
public class CompositeBitmapCache {

    public CompositeBitmapCache(final int maxBytes) {
        this._cache = new LruCache<String, CompositeBitmap>(maxBytes) {
            @Override
            protected int sizeOf(final String key, final CompositeBitmap value) {
                return value.getByteCount();
            }
        };
    }

    private final LruCache<String, CompositeBitmap> _cache;
}
