/*
 * The contract for loading pictures. A transaction offers three lookups of widening reach, and
 * each answers through its own reactor. The reactor gets the caller's ctx back unchanged, so one
 * reactor can serve many requests.
 */
package org.brasatra.android.bitmap;

import android.content.Context;

import java.io.File;
import java.net.URI;

import org.brasatra.idiom.block.Blob;
import org.brasatra.rosa.api.TransactionPolicy;

/**
 * Loads pictures by URI from memory, its disk cache or the network.
 */
public interface BitmapAgent {
    public BitmapTransaction createBitmapTransaction();

    /**
     * Stores the picture's bytes in the disk cache and its decoded picture in memory; null when it
     * does not decode.
     */
    public CompositeBitmap store(final URI uri, final Blob blob) throws Exception;

    /**
     * The picture's file in the disk cache, or null when it is not there.
     */
    public File getCachedFile(final URI uri);

    public interface BitmapTransaction {
        public <CTX> void loadFromMemoryOnly(final URI uri, final CTX ctx, final BitmapInMemoryReactor<CTX> reactor);

        public <CTX> void loadFromCacheOnly(final URI uri, final CTX ctx, final BitmapInCacheReactor<CTX> reactor,
                final TransactionPolicy policy);

        /**
         * In Bitmaps this is the only lookup that falls back to fetching over the network, and it
         * passes policy to that fetch.
         */
        public <CTX> void loadAnyway(final URI uri, final Context context, final CTX ctx,
                final BitmapReactor<CTX> reactor, final TransactionPolicy policy);
    }

    public interface BitmapInMemoryReactor<CTX> {
        public void onLoadFromMemoryResult(final CTX ctx, final CompositeBitmap bitmap) throws Exception;
    }

    public interface BitmapInCacheReactor<CTX> {
        /**
         * In Bitmaps, inMemoryCache is true only when the picture came from memory rather than
         * disk.
         */
        public void onLoadFromCacheResult(final CTX ctx, final CompositeBitmap bitmap, final boolean inMemoryCache)
                throws Exception;
    }

    public interface BitmapReactor<CTX> {
        public void onBitmapLoaded(final CTX ctx, final CompositeBitmap bitmap) throws Exception;

        /**
         * In Bitmaps, failureReason is REASON_DECODE when bytes arrived but did not decode;
         * otherwise it is the code the blob transaction reported.
         */
        public void onBitmapFailure(final CTX ctx, final int failureReason) throws Exception;
    }
}
