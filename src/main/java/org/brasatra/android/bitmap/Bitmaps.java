package org.brasatra.android.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.jakewharton.disklrucache.DiskLruCache;

import java.net.URI;

import org.brasatra.event.api.EventReceiverSource;
import org.brasatra.idiom.pool.BytesPool;
import org.brasatra.rosa.api.BlobAgent;
import org.brasatra.rosa.api.TransactionPolicy;

public class Bitmaps {

    public static BitmapAgent createBitmapAgent(final BytesPool pool, final EventReceiverSource source,
            final Bitmap.Config config, final BlobAgent blobAgent, final CompositeBitmapCache memoryCache,
            final DiskLruCache diskCache) {
        return new BitmapAgent() {
            @Override
            public BitmapTransaction createBitmapTransaction() {
                return new BitmapTransaction() {
                    @Override
                    public <CTX> void loadFromMemoryOnly(final URI uri, final CTX ctx,
                            final BitmapInMemoryReactor<CTX> reactor) {
                        throw new UnsupportedOperationException("pictures are not loaded yet");
                    }

                    @Override
                    public <CTX> void loadFromCacheOnly(final URI uri, final CTX ctx,
                            final BitmapInCacheReactor<CTX> reactor, final TransactionPolicy policy) {
                        throw new UnsupportedOperationException("pictures are not loaded yet");
                    }

                    @Override
                    public <CTX> void loadAnyway(final URI uri, final Context context, final CTX ctx,
                            final BitmapReactor<CTX> reactor, final TransactionPolicy policy) {
                        throw new UnsupportedOperationException("pictures are not loaded yet");
                    }
                };
            }
        };
    }
}
