package android.app.wallpaper;

/**
 * Host fix: Robolectric's wallpaper shadow names this class, which SDK 35's android-all lacks.
 */
public class WallpaperDescription {
}
