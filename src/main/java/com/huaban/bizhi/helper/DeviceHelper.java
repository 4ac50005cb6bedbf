/*
 * Collects a snapshot of screen, build, telephony, memory, storage and locale facts into a
 * DeviceInfo through readDeviceInfo, which calls the private readers one after another and feeds
 * their results into a chain of setters. Most readers catch their own failure and fall back to a
 * fixed value (an empty string, EMPTY or 0) instead of passing the failure on. isHoneycombEnable
 * is a separate SDK-level check.
 */
package com.huaban.bizhi.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.huaban.bizhi.DeviceInfo;
import com.huaban.bizhi.util.ScreenUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class DeviceHelper {

    public static boolean isHoneycombEnable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static DeviceInfo readDeviceInfo(final Context context) {
        final DeviceInfo device = new DeviceInfo();
        // Display metrics are read once and supply width, height and density; the desired
        // wallpaper size comes from ScreenUtil separately.
        final DisplayMetrics display = ScreenUtil.getDisplayMetrics(context);
        device.setSdkVersion(Build.VERSION.SDK_INT).setWidth(display.widthPixels).setHeight(display.heightPixels)
                .setDensityDpi(display.densityDpi).setBrand(getBrand()).setModel(getModel())
                .setMeNumber(getIMEI(context)).setMsNumber(getIMSI(context)).setRamSize(getRamSize(context))
                .setRomSize(getRomSize(context)).setLocale(getLocale())
                .setDesiredWidth(ScreenUtil.getDesiredWallpaperWidth(context))
                .setDesiredHeight(ScreenUtil.getDesiredWallpaperHeight(context));
        return device;
    }

    /**
     * Returned by getIMEI and getIMSI whenever the telephony call throws, returns null or returns
     * an empty string, so those two fields are never null or empty.
     */
    @SuppressLint("DefaultLocale")
    private static final String EMPTY = "123456789ABCDEF";

    /**
     * Upper bound on brand and model length; longer values are cut to their first 32 characters
     * before upper-casing.
     */
    private static final int MAX_LEN = 32;

    @SuppressLint("DefaultLocale")
    private static String getBrand() {
        try {
            String brand = Build.BRAND;
            if (brand.length() > MAX_LEN) {
                brand = brand.substring(0, MAX_LEN);
            }
            // Upper-cases with the default locale, which the DefaultLocale suppression accepts;
            // any exception, such as a null BRAND, is printed and yields an empty string.
            return brand.toUpperCase();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @SuppressLint("DefaultLocale")
    private static String getModel() {
        try {
            String model = Build.MODEL;
            if (model.length() > MAX_LEN) {
                model = model.substring(0, MAX_LEN);
            }
            return model.toUpperCase();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private static String getIMSI(final Context context) {
        String s = null;
        try {
            s = getTelephonyManager(context).getSubscriberId();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return ((null == s) || s.isEmpty()) ? EMPTY : s;
    }

    private static String getIMEI(final Context context) {
        // IMSI MCC+MNC+MSIN IMEI+国家码精确地标识了一个手机用户
        String s = null;
        try {
            s = getTelephonyManager(context).getDeviceId();
        }// IMEI标识一个手机
        catch (final Exception e) {
            e.printStackTrace();
        }

        return ((null == s) || s.isEmpty()) ? EMPTY : s;
    }

    private static int getRamSize(final Context context) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));

            // Takes the second whitespace-separated token of the first line and turns kB into MB
            // by integer division, e.g. "MemTotal: 2048000 kB" gives 2000. Only an IOException
            // falls through to the 0 below.
            return Integer.valueOf(reader.readLine().split("\\s+")[1]) / 1024;
        } catch (final IOException e) {

        } finally {
            // Closes the reader whether the parse returned or threw; a failure while closing is
            // ignored.
            if (null != reader) {
                try {
                    reader.close();
                } catch (final IOException e) {
                }
            }
        }
        return 0;
    }

    private static int getRomSize(final Context context) {
        int rom = 0;
        try {
            final File path = Environment.getDataDirectory();
            final StatFs stat = new StatFs(path.getPath());

            final long blockSize = stat.getBlockSize();
            final long blockCount = stat.getBlockCount();
            // Size of the data partition in MB, computed in long before the cast: 3,000,000 blocks
            // of 4096 bytes are 12,288,000,000 bytes, divided by 1,048,576 gives 11718 after
            // truncation. Any exception leaves 0.
            rom = (int) (blockCount * blockSize / 1024 / 1024);
        } catch (final Exception e) {

        }

        return rom;
    }

    private static TelephonyManager getTelephonyManager(final Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String getLocale() {
        return Locale.getDefault().toString();
    }
}
