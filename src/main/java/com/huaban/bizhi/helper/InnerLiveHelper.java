/*
 * Builds paths from FilePathHelper's live_inner directory and the live id. getRes only builds the
 * path, while getThumb also checks that the file exists. Both call pin.getLive() without a null
 * check, so callers test isInner or PinHelper.isLive first.
 */
package com.huaban.bizhi.helper;

import android.app.Activity;
import android.content.Context;

import com.huaban.bizhi.api.bean.LiveInfo;
import com.huaban.bizhi.api.bean.Pin;

import java.io.File;

/**
 * Live pins whose resources ship with the app, each in its own folder, named by its live id,
 * under the live_inner folder.
 */
public class InnerLiveHelper {

    public static boolean isInner(final Pin pin) {
        // isLive comes first, so a null pin or one without live info gives false instead of
        // throwing.
        return PinHelper.isLive(pin) && pin.getLive().isInner();
    }

    /**
     * The pin's resource folder, or null without storage.
     */
    public static String getRes(final Activity act, final Pin pin) {
        final String dir = FilePathHelper.genLiveInnerDir(act);
        return null == dir ? null : dir + File.separator + pin.getLive().getId();
    }

    /**
     * The thumbnail file in the pin's resource folder, or null when it is absent.
     */
    public static String getThumb(final Context context, final Pin pin) {
        final String dir = FilePathHelper.genLiveInnerDir(context);
        final LiveInfo live = pin.getLive();
        if (null == dir || null == live.getThumb()) {
            return null;
        }
        final File thumb = new File(dir + File.separator + live.getId(), live.getThumb());
        // isFile is false for a missing file and for a directory, so both give null.
        return thumb.isFile() ? thumb.getAbsolutePath() : null;
    }
}
