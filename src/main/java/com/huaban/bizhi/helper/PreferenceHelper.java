/*
 * Reads and writes app-wide flags and the last stored version code in the private
 * SharedPreferences file app_config, fetched from RoseApplication.getInstance() on each call.
 * Every getter supplies a default (0 for the version, false for each flag) when the key was never
 * written, and every setter writes through commit, which stores the value synchronously on the
 * calling thread. setShortCutCreated, setGuideShowed and setShellGuideShowed can only set their
 * flags to true; nothing here clears them.
 */
package com.huaban.bizhi.helper;

import android.content.Context;

import com.huaban.bizhi.RoseApplication;

public class PreferenceHelper {

    private static final String APP_CONFIG = "app_config";
    /**
     * Key names are part of the stored data; renaming one leaves earlier saved values under the
     * old name, so the new key reads as its default.
     */
    private static final String KEY_VERCODE = "key_version";
    private static final String KEY_SHORTCUT = "key_shortcut";
    private static final String KEY_FORCE_LIVE = "key_forcelive";
    private static final String  KEY_GUIDE ="key_guide";
    private static final String KEY_TRAFFIC = "key_traffic";
    private static final String KEY_SHELL = "key_shell";
    private static final String KEY_SHELL_GUIDE = "key_shell_guide";

    /**
     * Returns 0 when setVersion was never called.
     */
    public static int getLastVersion() {
        return RoseApplication.getInstance().getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE)
                              .getInt(KEY_VERCODE, 0);
    }

    public static void setVersion(final int vercode) {
        RoseApplication.getInstance().getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).edit()
                       .putInt(KEY_VERCODE, vercode).commit();
    }

    public static boolean isShortCutCreated() {
        return RoseApplication.getInstance().getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE)
                              .getBoolean(KEY_SHORTCUT, false);
    }

    public static void setShortCutCreated() {
        RoseApplication.getInstance().getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).edit()
                       .putBoolean(KEY_SHORTCUT, true).commit();
    }

    /**
     * Read by LiveWpHelper.setLiveWallpaper to decide whether a static pin may be set as a live
     * wallpaper.
     */
    public static boolean isForceLive() {
        return RoseApplication.getInstance().getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE)
                              .getBoolean(KEY_FORCE_LIVE, false);
    }

    public static void setForceLive(final boolean enable) {
        RoseApplication.getInstance().getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).edit()
                       .putBoolean(KEY_FORCE_LIVE, enable).commit();
    }

    public static boolean isGuideShowed() {
        return RoseApplication.getInstance().getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE)
                              .getBoolean(KEY_GUIDE, false);
    }

    public static void setGuideShowed() {
        RoseApplication.getInstance().getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).edit()
                       .putBoolean(KEY_GUIDE, true).commit();
    }

    public static boolean isSaveTraffic() {
        return RoseApplication.getInstance().getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE)
                              .getBoolean(KEY_TRAFFIC, false);
    }

    public static void setSaveTraffic(final boolean isSave) {
        RoseApplication.getInstance().getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).edit()
                       .putBoolean(KEY_TRAFFIC, isSave).commit();
    }

    public static boolean isShelled() {
        return RoseApplication.getInstance().getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE)
                              .getBoolean(KEY_SHELL, false);
    }

    public static void setShelled(final boolean isShell) {
        RoseApplication.getInstance().getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).edit()
                       .putBoolean(KEY_SHELL, isShell).commit();
    }

    public static boolean isShellGuideShowed() {
        return RoseApplication.getInstance().getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE)
                .getBoolean(KEY_SHELL_GUIDE, false);
    }

    public static void setShellGuideShowed() {
        RoseApplication.getInstance().getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SHELL_GUIDE, true).commit();
    }

}
