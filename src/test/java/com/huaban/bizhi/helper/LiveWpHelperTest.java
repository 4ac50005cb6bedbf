/*
 * Checks when LiveWpHelper.setLiveWallpaper applies a live wallpaper. The call is refused when the
 * device lacks the live-wallpaper feature, and also for a plain pin when force-live is off. When
 * it proceeds, it records the chosen folder in LiveFolder. For a plain picture it also writes a
 * properties.config beside the picture. Each test sets the feature flag through the
 * package-manager shadow of its own Robolectric activity before calling.
 */
package com.huaban.bizhi.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.huaban.bizhi.api.bean.LiveInfo;
import com.huaban.bizhi.api.bean.Pin;
import com.huaban.bizhi.util.FileUtil;
import com.huaban.bizhiqd.R;
import com.widget.wp2d.LiveFolder;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveWpHelperTest {

    private final Activity _act = Robolectric.buildActivity(Activity.class).setup().get();
    private final Pin _plain = new Pin().setPinid("1");

    @Test
    public void withoutTheFeatureOrForceLiveNothingIsSet() {
        // Force-live alone is not enough: the feature flag has not been set yet, so this call must
        // return false.
        PreferenceHelper.setForceLive(true);
        assertFalse(LiveWpHelper.setLiveWallpaper(_act, "/x/a.jpg", _plain));

        shadowOf(_act.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
        PreferenceHelper.setForceLive(false);
        assertFalse(LiveWpHelper.setLiveWallpaper(_act, "/x/a.jpg", _plain));
        // A refused call must leave no live folder recorded.
        assertEquals(null, LiveFolder.getPath(_act));
    }

    @Test
    public void forceLiveWrapsThePictureInAConfig() {
        shadowOf(_act.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
        PreferenceHelper.setForceLive(true);
        // The download dir is joined to file names with no separator added, so the test relies on
        // it already ending in one.
        final String download = FilePathHelper.genDownloadDir(_act);

        assertTrue(LiveWpHelper.setLiveWallpaper(_act, download + "pic.jpg", _plain));
        final String config = FileUtil.readFile(download + "properties.config");
        // The picture becomes a single layer named by its bare file name followed by 200; the
        // whole config is the failure message so a mismatch shows what was written.
        assertTrue(config, config.contains("scrolllayer_animation.layers_define=pic.jpg, 200"));
        assertEquals(download, LiveFolder.getPath(_act));
        assertSetOrPicked();
    }

    @Test
    public void innerLivePinUsesItsShippedFolder() {
        shadowOf(_act.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
        // An inner live pin needs no picture path, so null is passed below; its live id names the
        // shipped folder under the inner live dir.
        final Pin inner = new Pin().setPinid("2").setLive(new LiveInfo().setId("sea").setInner(true).setThumb("t.png"));

        assertTrue(LiveWpHelper.setLiveWallpaper(_act, null, inner));
        final String folder = FilePathHelper.genLiveInnerDir(_act) + File.separator + "sea";
        assertEquals(folder, LiveFolder.getPath(_act));
        // getThumb gives null while the thumb file is absent and its absolute path once the file
        // exists in that folder.
        assertEquals(null, InnerLiveHelper.getThumb(_act, inner));
        FileUtil.writeFile(folder + File.separator + "t.png", "png", false);
        assertEquals(new File(folder, "t.png").getAbsolutePath(), InnerLiveHelper.getThumb(_act, inner));
    }

    /**
     * Shared check after a successful set: the last broadcast must be the reload action, and then
     * either no activity was started and the success toast shows, or the system live-wallpaper
     * picker was started; either outcome passes.
     */
    private void assertSetOrPicked() {
        final List<Intent> sent = shadowOf(_act.getApplication()).getBroadcastIntents();
        assertEquals("com.widget.wp2d.base.RELOAD_LIVE", sent.get(sent.size() - 1).getAction());
        final Intent picker = shadowOf(_act).getNextStartedActivity();
        if (null == picker) {
            assertEquals(_act.getString(R.string.use_wallpaper_succeed), ShadowToast.getTextOfLatestToast());
        } else {
            assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        }
    }
}
