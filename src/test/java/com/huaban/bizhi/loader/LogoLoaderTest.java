/*
 * Follows the splash logo through its life. Starting StandInApp fetches the logo description and
 * picture into the spresh cache and writes a record file. SplashActivity then shows the cached
 * picture and asks the server again with the recorded version and a new session. Deleting the
 * spresh directory makes the next splash fetch the picture again. The value stored under "session"
 * in the app must match the one sent with each logo request.
 */
package com.huaban.bizhi.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.huaban.bizhi.StandInApp;
import com.huaban.bizhi.activity.SplashActivity;
import com.huaban.bizhi.helper.FilePathHelper;
import com.huaban.bizhi.util.FileUtil;

import java.io.File;
import java.net.URI;

import org.brasatra.android.bitmap.BitmapAgent;
import org.brasatra.android.bitmap.CompositeBitmapDrawable;
import org.brasatra.android.view.SmartImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LogoLoaderTest {

    @Test
    public void logoIsFetchedThenShownThenFetchedAgainWhenLost() throws Exception {
        final StandInApp run = new StandInApp();
        final URI logo = URI.create(run.server.base() + "files/logo.png");
        final File record = new File(FilePathHelper.getSpreshRecFile(run.app));
        // Both the record file and the cached picture must exist before going on, since they are
        // written separately.
        StandInApp.await(() -> record.exists() && null != spresh(run).getCachedFile(logo));
        // The record keeps the version the server answered.
        assertTrue(FileUtil.readFile(record).contains("\"version\":3"));
        final String first = run.app.getObj("session");
        assertEquals(first, run.server.requests("rose/logo").get(0).get("session"));

        final ActivityController<SplashActivity> starting = Robolectric.buildActivity(SplashActivity.class).create();
        Thread.sleep(300); // the UI loop has not run: no logo request before the session's answer
        // create() alone must not have sent a second logo request.
        assertEquals(1, run.server.requests("rose/logo").size());
        final SplashActivity next = starting.start().resume().visible().get();
        final SmartImageView shown = (SmartImageView) ((ViewGroup) next.findViewById(android.R.id.content)).getChildAt(0);
        // The logo view is the content view's first child; a CompositeBitmapDrawable there shows
        // the cached picture has been loaded into it.
        StandInApp.await(() -> shown.getDrawable() instanceof CompositeBitmapDrawable);
        assertEquals(320, shown.getDrawable().getIntrinsicWidth());
        StandInApp.await(() -> run.server.requests("rose/logo").size() == 2);
        // The second request carries version 3 read from the record and a session different from
        // the first.
        assertEquals("3", run.server.requests("rose/logo").get(1).get("version"));
        final String second = run.app.getObj("session");
        assertNotEquals(first, second);
        assertEquals(second, run.server.requests("rose/logo").get(1).get("session"));
        StandInApp.idleFor(300);
        // After idling, the picture itself was still fetched only once, because it came from the
        // cache.
        assertEquals(1, run.server.requests("files/logo.png").size());

        // Removing the spresh directory drops the cached picture, so the next splash must request
        // it again.
        FileUtil.deleteFile(FilePathHelper.genSpreshDir(run.app));
        Robolectric.buildActivity(SplashActivity.class).setup();
        StandInApp.await(() -> run.server.requests("files/logo.png").size() == 2);
        run.server.stop();
    }

    /**
     * Returns the BitmapAgent registered as "spresh_download", which holds the logo cache.
     */
    private static BitmapAgent spresh(final StandInApp run) {
        return run.app.getObj("spresh_download");
    }
}
