/*
 * Builds the BitmapAgent, which looks a picture up in three tiers: the memory cache keyed by the
 * URI string, the disk cache keyed by the MD5 file name of that string, and the blob agent for the
 * network. Every transaction call only schedules a Reaction on the source's loop, so lookups and
 * reactor calls happen there. A disk hit is decoded and promoted into memory. A fetched blob is
 * written to disk, decoded and put into memory before the reactor sees it.
 */
package org.brasatra.android.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huaban.bizhi.util.StringUtil;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.brasatra.event.api.EventReceiverSource;
import org.brasatra.idiom.ExceptionUtils;
import org.brasatra.idiom.Reaction;
import org.brasatra.idiom.block.Blob;
import org.brasatra.idiom.pool.BytesPool;
import org.brasatra.rosa.api.BlobAgent;
import org.brasatra.rosa.api.TransactionPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Bitmaps {
    private static final Logger LOG = LoggerFactory.getLogger(Bitmaps.class);

    /**
     * The failure reason given when bytes were fetched but BitmapFactory could not decode them.
     */
    public static final int REASON_DECODE = 20;

    /**
     * An agent over the shared memory cache, its own disk cache (null for none) and the blob agent.
     * Reactors run on the source's loop.
     */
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
                        // Tries memory, then the disk cache; the reactor gets null only when
                        // neither holds the picture.
                        deliver(new Reaction() {
                            @Override
                            public void run() throws Exception {
                                final CompositeBitmap inMemory = memoryCache.get(uri.toString());
                                reactor.onLoadFromMemoryResult(ctx, null != inMemory ? inMemory : fromDisk(uri));
                            }
                        });
                    }

                    @Override
                    public <CTX> void loadFromCacheOnly(final URI uri, final CTX ctx,
                            final BitmapInCacheReactor<CTX> reactor, final TransactionPolicy policy) {
                        deliver(new Reaction() {
                            @Override
                            public void run() throws Exception {
                                final CompositeBitmap inMemory = memoryCache.get(uri.toString());
                                // The flag is true only for a memory hit; a disk hit is promoted
                                // to memory but still reports false.
                                reactor.onLoadFromCacheResult(ctx, null != inMemory ? inMemory : fromDisk(uri),
                                        null != inMemory);
                            }
                        });
                    }

                    @Override
                    public <CTX> void loadAnyway(final URI uri, final Context context, final CTX ctx,
                            final BitmapReactor<CTX> reactor, final TransactionPolicy policy) {
                        deliver(new Reaction() {
                            @Override
                            public void run() throws Exception {
                                // Memory, then disk, then the network: only a full miss starts a
                                // fetch, so a cached picture never costs a request.
                                CompositeBitmap bitmap = memoryCache.get(uri.toString());
                                if (null == bitmap) {
                                    bitmap = fromDisk(uri);
                                }
                                if (null != bitmap) {
                                    loaded(ctx, reactor, bitmap);
                                } else {
                                    fetch(uri, ctx, reactor, policy);
                                }
                            }
                        });
                    }
                };
            }

            private <CTX> void fetch(final URI uri, final CTX ctx, final BitmapReactor<CTX> reactor,
                    final TransactionPolicy policy) {
                // Starts a blob transaction that carries the same ctx; progress reports are
                // ignored.
                blobAgent.createBlobTransaction().start(uri, ctx, new BlobAgent.BlobReactor<CTX>() {
                    @Override
                    public void onProgress(final CTX ctx, final long current, final long total) {
                    }

                    @Override
                    public void onBlobReceived(final CTX ctx, final Blob blob) throws Exception {
                        // A blob that does not decode becomes a failure with REASON_DECODE, taking
                        // the same path as a fetch failure.
                        final CompositeBitmap bitmap = store(uri, blob);
                        if (null != bitmap) {
                            loaded(ctx, reactor, bitmap);
                        } else {
                            onBlobFailure(ctx, REASON_DECODE);
                        }
                    }

                    @Override
                    public void onBlobFailure(final CTX ctx, final int failureReason) throws Exception {
                        // With a null reactor the load only fills the caches.
                        if (null != reactor) {
                            reactor.onBitmapFailure(ctx, failureReason);
                        }
                    }
                }, policy);
            }

            private <CTX> void loaded(final CTX ctx, final BitmapReactor<CTX> reactor, final CompositeBitmap bitmap)
                    throws Exception {
                if (null != reactor) {
                    reactor.onBitmapLoaded(ctx, bitmap);
                }
            }

            @Override
            public CompositeBitmap store(final URI uri, final Blob blob) throws Exception {
                if (null != diskCache) {
                    // DiskLruCache.edit returns null while another edit of the same key is open.
                    // The disk write is then skipped, but the picture is still decoded and
                    // returned.
                    final DiskLruCache.Editor editor = diskCache.edit(StringUtil.getFileNameFromUrl(uri.toString()));
                    if (null != editor) {
                        final OutputStream os = editor.newOutputStream(0);
                        try {
                            // genInputStream is called twice, here and for decoding, so the blob
                            // must give a fresh stream from its start each time.
                            copy(blob.genInputStream(), os);
                        } finally {
                            os.close();
                        }
                        // Committing publishes the entry; only after this can a later get or
                        // getCachedFile find it.
                        editor.commit();
                    }
                }
                return remember(uri, decode(blob.genInputStream()));
            }

            @Override
            public File getCachedFile(final URI uri) {
                final String key = StringUtil.getFileNameFromUrl(uri.toString());
                try {
                    final DiskLruCache.Snapshot snapshot = null != diskCache ? diskCache.get(key) : null;
                    if (null != snapshot) {
                        // Only existence matters, so the snapshot is closed at once. DiskLruCache
                        // keeps value 0 of a key in the file key.0 inside its directory.
                        snapshot.close();
                        return new File(diskCache.getDirectory(), key + ".0");
                    }
                } catch (final Exception e) {
                    // A lookup error is logged and reported as not cached.
                    LOG.warn("exception when look up {}, detail:{}", uri, ExceptionUtils.exception2detail(e));
                }
                return null;
            }

            private CompositeBitmap fromDisk(final URI uri) throws Exception {
                final DiskLruCache.Snapshot snapshot = null != diskCache
                        ? diskCache.get(StringUtil.getFileNameFromUrl(uri.toString())) : null;
                if (null == snapshot) {
                    return null;
                }
                try {
                    // The snapshot is closed in finally whether or not decoding works; a file that
                    // does not decode yields null and is not put in memory.
                    return remember(uri, decode(snapshot.getInputStream(0)));
                } finally {
                    snapshot.close();
                }
            }

            private CompositeBitmap decode(final InputStream is) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes to the agent's Bitmap.Config; BitmapFactory returns null for bytes it
                // cannot decode, which becomes a null result.
                options.inPreferredConfig = config;
                final Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                return null != bitmap ? new CompositeBitmap(bitmap) : null;
            }

            private CompositeBitmap remember(final URI uri, final CompositeBitmap bitmap) {
                if (null != bitmap) {
                    // Memory keys are the raw URI string while disk keys are its MD5 name, so both
                    // tiers are keyed by the same URI.
                    memoryCache.put(uri.toString(), bitmap);
                }
                return bitmap;
            }

            private void deliver(final Reaction reaction) {
                // Every reaction runs on the source's loop through Reaction.runLogged with this
                // class's logger.
                source.deliver(new Runnable() {
                    @Override
                    public void run() {
                        Reaction.runLogged(reaction, LOG);
                    }
                });
            }
        };
    }

    /**
     * Copies until read returns -1; neither stream is closed here, so the caller closes the
     * output.
     */
    private static void copy(final InputStream is, final OutputStream os) throws Exception {
        final byte[] buf = new byte[8192];
        int read;
        while ((read = is.read(buf)) > 0) {
            os.write(buf, 0, read);
        }
    }

}
