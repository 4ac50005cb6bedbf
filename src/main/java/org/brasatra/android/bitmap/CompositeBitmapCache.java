/*
 * Wraps LruCache with a sizeOf that returns bitmap bytes, so maxBytes caps the summed pixel memory
 * rather than the number of entries. A single 1080x1920 ARGB_8888 bitmap counts 8,294,400 bytes.
 */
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

    public CompositeBitmap get(final String key) {
        return this._cache.get(key);
    }

    public void put(final String key, final CompositeBitmap bitmap) {
        // LruCache rejects a null key or value with NullPointerException.
        this._cache.put(key, bitmap);
    }

    private final LruCache<String, CompositeBitmap> _cache;
}
