/*
 * Checks BitmapAgent's caches. A picture fetched with loadAnyway is decoded at its full size and
 * kept in memory. After SplashActivity starts it is no longer in memory but is still found on
 * disk. inMemory runs a cache-only load and reports where the picture was found, and the server
 * must see only one request for it.
 */
package org.brasatra.android.bitmap;

import static org.junit.Assert.assertEquals;

import com.huaban.bizhi.StandInApp;
import com.huaban.bizhi.activity.SplashActivity;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapsTest {

    @Test
    public void aFetchedPictureComesFromMemoryThenDisk() throws Exception {
        final StandInApp run = new StandInApp();
        final URI uri = URI.create(run.server.base() + "files/1002.png");
        final List<CompositeBitmap> loaded = new ArrayList<CompositeBitmap>();
        // loadAnyway goes to the network when nothing is cached; failures are ignored, so a failed
        // fetch shows up as the await below timing out.
        run.app.getObj(BitmapAgent.class).createBitmapTransaction().loadAnyway(uri, run.app, null,
                new BitmapAgent.BitmapReactor<Object>() {
                    @Override
                    public void onBitmapLoaded(final Object ctx, final CompositeBitmap bitmap) {
                        loaded.add(bitmap);
                    }

                    @Override
                    public void onBitmapFailure(final Object ctx, final int failureReason) {
                    }
                }, null);
        StandInApp.await(() -> !loaded.isEmpty());
        assertEquals(640, loaded.get(0).getWidth());
        assertEquals(960, loaded.get(0).getHeight());

        assertEquals(Boolean.TRUE, inMemory(run, uri));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The picture is no longer in memory but still found on disk, and no second network
        // request was made.
        assertEquals(Boolean.FALSE, inMemory(run, uri));
        assertEquals(1, run.server.requests("files/1002.png").size());
        run.server.stop();
    }

    /**
     * Whether the cache-only load found the picture in memory; null when it found none.
     */
    private static Boolean inMemory(final StandInApp run, final URI uri) {
        final List<Boolean> found = new ArrayList<Boolean>();
        run.app.getObj(BitmapAgent.class).createBitmapTransaction().loadFromCacheOnly(uri, null,
                (ctx, bitmap, inMemoryCache) -> found.add(null == bitmap ? null : inMemoryCache), null);
        StandInApp.await(() -> !found.isEmpty());
        return found.get(0);
    }
}
