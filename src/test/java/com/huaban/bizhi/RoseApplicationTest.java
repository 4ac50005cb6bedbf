/*
 * Checks RoseApplication startup: the package and device info it registers, the version it
 * records, and that caches survive a restart at the same version but are cleared when the stored
 * version is lower.
 */
package com.huaban.bizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huaban.bizhi.helper.FilePathHelper;
import com.huaban.bizhi.helper.PreferenceHelper;
import com.huaban.bizhi.util.FileUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoseApplicationTest {

    private final RoseApplication _app = (RoseApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startRegistersRoseAndDeviceInfo() {
        final RoseInfo info = _app.getObj(RoseInfo.class);
        assertEquals("com.huaban.bizhiqd", info.getPackageName());
        assertEquals(2, info.getVersionCode());
        assertEquals("1.1", info.getVersionName());
        assertEquals("rose_official", info.getChannelName());
        assertNotNull(_app.getObj(DeviceInfo.class));
        assertEquals(2, PreferenceHelper.getLastVersion());
    }

    @Test
    public void higherVersionClearsCachesAndSameVersionKeepsThem() throws Exception {
        final File cached = new File(FilePathHelper.genImageCacheDir(_app), "a");
        final File temp = new File(FilePathHelper.genRepoBlobDir(_app), "b");

        Thread.sleep(500); // lets the first start's clearing end
        // The flag is reset so that the next check shows a same-version onCreate leaves it false.
        Constants.isFirstStart = false;
        writeBoth(cached, temp);
        _app.onCreate();
        Thread.sleep(300);
        assertFalse(Constants.isFirstStart);
        assertTrue(cached.exists() && temp.exists());

        // Storing version 1, below the app's 2, makes the next onCreate an upgrade, which flags a
        // first start and records 2.
        PreferenceHelper.setVersion(1);
        _app.onCreate();
        assertTrue(Constants.isFirstStart);
        assertEquals(2, PreferenceHelper.getLastVersion());
        // The clearing finishes after onCreate returns, so this polls up to 50 times at 100 ms, 5
        // seconds in all, before asserting.
        for (int i = 0; i < 50 && new File(FilePathHelper.genRepoTempDir(_app)).exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(new File(FilePathHelper.genCacheDir(_app)).exists());
        assertFalse(new File(FilePathHelper.genRepoTempDir(_app)).exists());
    }

    private static void writeBoth(final File cached, final File temp) {
        FileUtil.writeFile(cached.getPath(), "x", false);
        FileUtil.writeFile(temp.getPath(), "y", false);
    }
}
