/*
 * Builds absolute path strings for the app's storage areas beneath one root directory. Each public
 * method hands fixed segment constants, sometimes with a caller value, to genPath, which resolves
 * the root once through getRootPath, keeps it in the static rootPath and appends the segments in
 * order. The root is the app files directory when Constants.rootDir equals DIR_PHONE and otherwise
 * a huaban/<package name>/ folder on external storage. When the root is empty every public method
 * returns null, so callers must check results before use.
 */
package com.huaban.bizhi.helper;

import android.content.Context;

import com.huaban.bizhi.Constants;
import com.huaban.bizhi.util.ESDUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilePathHelper {
    private static final Logger LOG = LoggerFactory.getLogger(FilePathHelper.class.getCanonicalName());

    /**
     * Directory constants end with a separator so genPath can concatenate them directly;
     * DIR_REMOTE_DOWNLOAD and DIR_LIVE_INNER have none, so their paths come back without a
     * trailing separator.
     */
    private static final String DIR_TEMP = "temp" + File.separator;
    private static final String DIR_BLOB = "blob" + File.separator;
    private static final String DIR_META = "meta" + File.separator;
    private static final String DIR_SPRESH = "spresh" + File.separator;
    private static final String DIR_DOWNLOAD = "download" + File.separator;
    private static final String DIR_REMOTE_DOWNLOAD = "remote_download";
    private static final String DIR_CACHE = "cache" + File.separator;
    private static final String DIR_IMAGE = "image" + File.separator;
    private static final String DIR_SIGNAL = "signal" + File.separator;
    private static final String DIR_LIVE = "live" + File.separator;
    private static final String DIR_PREVIEW = "preview" + File.separator;
    private static final String DIR_RES = "res" + File.separator;
    private static final String DIR_LIVE_INNER = "live_inner";
    private static final String DIR_LIVE_SHELL = "live_shell" + File.separator;
    private static final String FILE_DOWN_REC = "downloadrecord.data";
    private static final String FILE_LIKE_REC = "likerecord.data";
    private static final String FILE_SPRES_REC = "spreshrecord.data";
    private static final String DIR_ORG = "huaban";

    public static String genRemoteDownloadDir(final Context context) {
        return genPath(context, DIR_REMOTE_DOWNLOAD);
    }

    public static String genShellDir(final Context context) {
        return genPath(context, DIR_LIVE_SHELL);
    }

    public static String genLiveInnerDir(final Context context) {
        return genPath(context, DIR_LIVE_INNER);
    }

    public static String genLivePreviewDir(final Context context) {
        return genPath(context, DIR_LIVE, DIR_PREVIEW);
    }

    public static String getLivePreviewFile(final Context context, final String name) {
        return genPath(context, DIR_LIVE, DIR_PREVIEW, name);
    }

    public static String genLiveResDir(final Context context) {
        return genPath(context, DIR_LIVE, DIR_RES);
    }

    public static String getLiveResPath(final Context context, final String id) {
        // Yields a directory path ending in a separator, e.g. root + "live/res/" + id + "/".
        return genPath(context, DIR_LIVE, DIR_RES, id, File.separator);
    }

    public static String genCacheDir(final Context context) {
        return genPath(context, DIR_CACHE);
    }

    public static String genImageCacheDir(final Context context) {
        return genPath(context, DIR_CACHE, DIR_IMAGE);
    }

    public static String genSignalCacheDir(final Context context) {
        return genPath(context, DIR_CACHE, DIR_SIGNAL);
    }

    public static String genSignalCachePath(final Context context, final String key) {
        // Hyphens in the key become underscores, so key "a-b-c" maps to file "a_b_c" under
        // cache/signal/.
        final String name = key.replace('-', '_');
        return genPath(context, DIR_CACHE, DIR_SIGNAL, name);
    }

    public static String genRepoTempDir(final Context context) {
        return genPath(context, DIR_TEMP);
    }

    public static String genRepoMetaDir(final Context context) {
        return genPath(context, DIR_TEMP, DIR_META);
    }

    public static String genRepoBlobDir(final Context context) {
        return genPath(context, DIR_TEMP, DIR_BLOB);
    }

    public static String genDownloadDir(final Context context) {
        return genPath(context, DIR_DOWNLOAD);
    }

    public static String getDownRecFile(final Context context) {
        return genPath(context, DIR_DOWNLOAD, FILE_DOWN_REC);
    }

    public static String getLikeRecFile(final Context context) {
        return genPath(context, DIR_TEMP, FILE_LIKE_REC);
    }

    public static String getSpreshRecFile(final Context context) {
        return genPath(context, DIR_TEMP, FILE_SPRES_REC);
    }

    public static String genSpreshDir(final Context context) {
        return genPath(context, DIR_TEMP, DIR_SPRESH);
    }

    /**
     * Set by the first genPath call and reused afterwards; an empty root is stored too, so if
     * external storage was missing at first use, later calls keep returning null for the rest of
     * the process.
     */
    private static String rootPath;

    private static String genPath(final Context context, final String... dirs) {
        if (rootPath == null) {
            rootPath = getRootPath(context);
        }

        LOG.debug("root path=" + rootPath);

        if (rootPath.isEmpty()) {
            return null;
        } else {
            final StringBuilder sb = new StringBuilder(rootPath);
            // Segments are appended verbatim with no separator inserted, so the result is well
            // formed only when each segment except the last ends in File.separator; with no
            // segments the root itself is returned.
            if ((null != dirs) && (dirs.length > 0)) {
                for (final String dir : dirs) {
                    sb.append(dir);
                }
            }

            return sb.toString();
        }
    }

    private static String getRootPath(final Context context) {
        // storage mode is fixed to the SD card
        String path;
        // Any value of Constants.rootDir other than DIR_PHONE selects the external storage root.
        switch (Constants.rootDir) {
            case Constants.DIR_PHONE:
                path = getPhonePath(context);
                break;
            default:
                path = getSdcardPath(context);
                break;
        }
        return path;
    }

    private static String getSdcardPath(final Context context) {
        final File file = ESDUtil.getExtSDcardDirectory();
        if (null == file) {
            LOG.warn("has no SD card!");
            return "";
        } else {
            // For a card at /mnt/sdcard and package com.example.app this gives
            // /mnt/sdcard/huaban/com.example.app/; with no card the empty string returned above
            // makes genPath return null.
            return new StringBuilder(file.getAbsolutePath()).append(File.separator).append(DIR_ORG)
                    .append(File.separator).append(context.getPackageName()).append(File.separator).toString();
        }

    }

    private static String getPhonePath(final Context context) {
        // The files directory path is ended with a separator so genPath can append segments
        // directly.
        return new StringBuilder(ESDUtil.getFilesDirectory(context).getAbsolutePath()).append(File.separator)
                .toString();
    }
}
