/*
 * Stand-in for the live-wallpaper engine's folder setting (the engine is a renderer that is not
 * rebuilt here). It keeps the resource path the engine would read, in the engine's preferences.
 */
package com.widget.wp2d;

import android.content.Context;

public class LiveFolder {
    private static final String PREFS = "wp2d_live";
    private static final String KEY_PATH = "path";

    public static void setPath(final Context context, final String path) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PATH, path).commit();
    }

    public static String getPath(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PATH, null);
    }
}
