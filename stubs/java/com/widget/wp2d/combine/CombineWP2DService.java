/*
 * Stand-in for the live-wallpaper engine's service (a renderer that is not rebuilt here): a
 * WallpaperService whose engine draws nothing.
 */
package com.widget.wp2d.combine;

import android.service.wallpaper.WallpaperService;

public class CombineWP2DService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
