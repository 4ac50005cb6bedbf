/*
 * Looks up two storage roots: the shared external storage directory, only while it is mounted, and
 * the app's private files directory, taken from the Context.
 */
package com.huaban.bizhi.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * External storage.
 */
public class ESDUtil {

    /**
     * Null unless external storage is mounted.
     */
    public static File getExtSDcardDirectory() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }

    public static File getFilesDirectory(final Context context) {
        return context.getFilesDir();
    }
}
