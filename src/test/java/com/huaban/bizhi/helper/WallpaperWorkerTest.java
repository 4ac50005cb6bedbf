/*
 * Runs WallpaperWorker and DownloadSupport end to end against the HTTP server started by
 * StandInApp, whose requests() records each request by path so tests can count them. A worker
 * downloads the pin's picture, reports progress and counts the download. It then either draws the
 * picture into the static wallpaper or, with force-live, hands it to the live wallpaper through a
 * config file. The constructor gives each test a fresh app, activity and wallpaper manager, and
 * the @After hook stops the server so it does not outlive the test. Waits go through
 * StandInApp.await because the work finishes on other threads.
 */
package com.huaban.bizhi.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.huaban.bizhi.StandInApp;
import com.huaban.bizhi.activity.SplashActivity;
import com.huaban.bizhi.api.bean.Pin;
import com.huaban.bizhi.download.DownloadListener;
import com.huaban.bizhi.download.DownloadSupport;
import com.huaban.bizhi.util.FileUtil;
import com.huaban.bizhiqd.R;
import com.widget.wp2d.LiveFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperWorkerTest {

    private final StandInApp _run;
    private final Activity _act;
    private final WallpaperManager _wm;

    public WallpaperWorkerTest() throws Exception {
        _run = new StandInApp();
        _act = Robolectric.buildActivity(Activity.class).setup().get();
        _wm = WallpaperManager.getInstance(_act);
        // The desired 1080x1920 size fixes the size of the bitmap the worker sets, checked below.
        _wm.suggestDesiredDimensions(1080, 1920);
    }

    @After
    public void stop() {
        _run.server.stop();
    }

    @Test
    public void aPinIsDownloadedAndSetAsTheWallpaper() {
        final List<Float> progress = new ArrayList<Float>();
        new WallpaperWorker(_act).setProgressListener(progress::add).work(pin("1001"));
        // The success toast marks the end of the whole download-and-set chain.
        StandInApp.await(() -> _act.getString(R.string.use_wallpaper_succeed).equals(ShadowToast.getTextOfLatestToast()));
        // Progress is a fraction, and the last report must be exactly 1.
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        assertEquals(1, _run.server.requests("rose/stat/download").size());

        final Bitmap set = shadowOf(_wm).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(1080, set.getWidth());
        assertEquals(1920, set.getHeight());
        // Robolectric's legacy graphics, the only mode on every machine, records what was drawn
        // rather than scaling pixels: the copies at both sides, the mirroring, then the centred
        // picture at scale 2 (targetWidth 540, leftPadding 170).
        final String drawn = shadowOf(set).getDescription();
        assertTrue(drawn, drawn.contains("at (369,0) scaled by (2.0,2.0)"));
        assertTrue(drawn, drawn.contains("at (-29,0) scaled by (2.0,2.0)"));
        assertTrue(drawn, drawn.contains("using matrix Matrix[pre=[scale -1.0 1.0]"));
        // endsWith: the centred picture must be drawn last so it lies over the mirrored side
        // copies.
        assertTrue(drawn, drawn.endsWith("at (170,0) scaled by (2.0,2.0)"));

        // After SplashActivity starts, the second work call must reuse the file already on disk:
        // the picture URL is still requested only once.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Resetting makes the await below wait for a fresh success toast instead of seeing the
        // first one.
        ShadowToast.reset();
        new WallpaperWorker(_act).work(pin("1001"));
        StandInApp.await(() -> _act.getString(R.string.use_wallpaper_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, _run.server.requests("files/1001.png").size());
    }

    @Test
    public void aPausedDownloadResumesWhole() throws Exception {
        final DownloadSupport support = _run.app.getObj(DownloadSupport.class);
        final Pin pin = pin("1006");
        final List<Pin> finished = new ArrayList<Pin>();
        support.registListener(new DownloadListener() {
            @Override
            public void onStarted(final Pin pin, final float progress) {
            }

            @Override
            public void onProgress(final Pin pin, final float progress) {
                // Pauses only once, past 30 percent and during the first request; the null marker
                // ends the first await on the pause rather than on a finish.
                if (progress > 0.3f && finished.isEmpty() && _run.server.requests("files/1006.png").size() == 1) {
                    support.pause(pin);
                    finished.add(null);
                }
            }

            @Override
            public void onFinish(final Pin pin) {
                finished.add(pin);
            }
        });
        support.start(pin);
        StandInApp.await(() -> !finished.isEmpty());
        // Lets the paused transfer settle before restarting it.
        StandInApp.idleFor(200);
        support.start(pin);
        // The finish of the resumed download is the second entry, after the null marker.
        StandInApp.await(() -> finished.size() == 2);
        assertArrayEquals(_run.server.picture("1006"), Files.readAllBytes(new File(support.getFilePath(pin)).toPath()));
        // The restart sent a Range header, so the bytes already on disk were kept and the rest
        // appended, and the file still matches the server's picture byte for byte.
        assertTrue(_run.server.requests("files/1006.png").get(1).get("Range").startsWith("bytes="));
    }

    @Test
    public void forceLiveGoesThroughTheLiveWallpaper() {
        shadowOf(_act.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
        // Force-live is expected to be on by default, so only the feature flag has to be set here.
        assertTrue(PreferenceHelper.isForceLive());
        new WallpaperWorker(_act).work(pin("1002"));
        StandInApp.await(() -> null != LiveFolder.getPath(_act));
        final String file = _run.app.getObj(DownloadSupport.class).getFilePath(pin("1002"));
        assertEquals(FilePathHelper.genDownloadDir(_act), LiveFolder.getPath(_act));
        final String config = FileUtil.readFile(FilePathHelper.genDownloadDir(_act) + "properties.config");
        // The config names the downloaded file by its bare name, with layer value 200 as in
        // LiveWpHelperTest.
        assertTrue(config, config.contains("layers_define=" + new File(file).getName() + ", 200"));
    }

    /**
     * Builds a pin whose picture URL points at the server's files path for that id.
     */
    private Pin pin(final String id) {
        return new Pin().setPinid(id).setPictureUrl(_run.server.base() + "files/" + id + ".png");
    }
}
