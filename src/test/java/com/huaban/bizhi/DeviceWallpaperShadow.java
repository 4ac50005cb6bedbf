/*
 * Keeps the last suggested wallpaper size in static fields and returns it from the desired-minimum
 * getters, so tests can read back what the app suggested. Being static, the values are shared by
 * every WallpaperManager in the JVM and read 0 until a suggestion is made.
 */
package com.huaban.bizhi;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * Host fix: Robolectric's wallpaper manager forgets the suggested desired size, which a device
 * keeps.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaperShadow extends ShadowWallpaperManager {
    private static int _width;
    private static int _height;

    @Implementation
    protected void suggestDesiredDimensions(final int width, final int height) {
        _width = width;
        _height = height;
    }

    @Implementation
    protected int getDesiredMinimumWidth() {
        return _width;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return _height;
    }
}
