/*
 * Marks Robolectric's external storage as mounted before RoseApplication.onCreate runs, so startup
 * sees storage available.
 */
package com.huaban.bizhi;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part: external storage is mounted, as on a device, before the app starts.
 */
public class MountedRoseApplication extends RoseApplication {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
