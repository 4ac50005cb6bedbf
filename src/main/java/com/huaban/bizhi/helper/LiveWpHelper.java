/*
 * Sets the app's combined live wallpaper service to show a pin's image. setLiveWallpaper chooses
 * the resource path the service should load: the image path for a live pin, a generated config
 * directory for a static pin when force-live is on, or InnerLiveHelper's resource for inner pins.
 * callSetting then records that path through LiveFolder, broadcasts a reload, and tries to switch
 * the wallpaper component by reflection, opening a system picker when that fails.
 */
package com.huaban.bizhi.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.huaban.bizhi.api.bean.Pin;
import com.huaban.bizhi.util.FileUtil;
import com.huaban.bizhi.util.ToastUtil;
import com.huaban.bizhiqd.R;
import com.widget.wp2d.LiveFolder;
import com.widget.wp2d.combine.CombineWP2DService;

import java.io.File;
import java.lang.reflect.Method;

public class LiveWpHelper {

    public static boolean setLiveWallpaper(final Activity act, final String imgPath, final Pin pin) {
        if (isLiveSupported(act)) {
            String res = imgPath;
            // A static pin becomes a live wallpaper only when the force-live preference is on; if
            // genConfigFile returns null, callSetting does nothing while this method still returns
            // true.
            if (!PinHelper.isLive(pin)) {
                if (PreferenceHelper.isForceLive()) {
                    res = genConfigFile(act, imgPath);
                } else {
                    return false;
                }
            }

            // Inner pins override whatever path was chosen above, including a generated config
            // directory.
            if (InnerLiveHelper.isInner(pin)) {
                res = InnerLiveHelper.getRes(act, pin);
            }
            callSetting(act, res);

            return true;
        }

        return false;
    }

    private static boolean isLiveSupported(final Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
    }

    private static final String PROPERTIES_CONFIG = "properties.config";
    private static final String DEFAULT_PIC = "mypicture.jpg";
    /**
     * Template lines for the config: the picture name in the second line is replaced by the real
     * file name and the three lines are joined with newlines.
     */
    private static final String[] configs  = { //
            "scrolllayer_animation.enable=true", //
            "scrolllayer_animation.layers_define=" + DEFAULT_PIC + ", 200", //
            "scrolllayer_animatoin.max_offset_step=2" };

    /**
     * Writes PROPERTIES_CONFIG into the download directory and returns that directory. Returns
     * null when either path is null or the config can't be written.
     */
    private static String genConfigFile(final Context context, final String res) {
        String config = FilePathHelper.genDownloadDir(context);
        if ((config != null) && (res != null)) {
            try {
                if (!FileUtil.writeFile(config + PROPERTIES_CONFIG, makeConfig(res), false)) {
                    config = null;
                }
            } catch (final Exception e) {
                config = null;
            }
        } else {
            config = null;
        }

        return config;
    }

    private static String makeConfig(String res) {
        // Keeps only the file name after the last separator, e.g. "/sd/download/abc.jpg" becomes
        // "abc.jpg", giving "scrolllayer_animation.layers_define=abc.jpg, 200"; a path with no
        // separator is kept whole.
        res = res.substring(res.lastIndexOf(File.separator) + 1);
        final StringBuilder sb = new StringBuilder(configs[0]);
        sb.append("\n").append(configs[1].replace(DEFAULT_PIC, res));
        sb.append("\n").append(configs[2]);

        return sb.toString();
    }

    public static void callSetting(final Activity act, final String res) {
        if (res != null) {
            LiveFolder.setPath(act, res);
            // The path is stored and the reload broadcast sent before the component switch is
            // tried; a successful switch shows a success toast, otherwise the user is sent to the
            // system screens.
            act.sendBroadcast(new Intent("com.widget.wp2d.base.RELOAD_LIVE"));
            if (setDirectly(act)) {
                ToastUtil.show(new ToastUtil.ToastParams(act.getString(R.string.use_wallpaper_succeed)));
            } else {
                jumpToSettingActivity(act);
            }
        }
    }

    @SuppressLint("InlinedApi")
    private static void jumpToSettingActivity(final Context context) {
        // First asks the system to change to this app's CombineWP2DService directly; if that
        // activity can't be started it falls back to the general live wallpaper chooser, and if
        // that also throws it shows a long toast pointing the user to the system picker.
        boolean hasError = false;
        try {
            final Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                       new ComponentName(context, CombineWP2DService.class));
            context.startActivity(intent);
        } catch (final Exception e) {
            hasError = true;
        }

        if (hasError) {
            try {
                final Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                context.startActivity(intent);
            } catch (final Exception e) {
                Toast.makeText(context, "请前往系统动态壁纸选择", Toast.LENGTH_LONG).show();
            }
        }
    }

    private static boolean setDirectly(final Context context) {
        try {
            // Calls framework methods by reflection: getIWallpaperManager on the WallpaperManager
            // instance, then setWallpaperComponent on the returned object with this app's service.
            // Any Throwable, such as a missing method or a refused call, is printed and reported
            // as false.
            final Method getIWM = WallpaperManager.class.getMethod("getIWallpaperManager");
            getIWM.setAccessible(true);
            final Object iwm = getIWM.invoke(WallpaperManager.getInstance(context));
            final Class<?> wm = Class.forName("android.app.IWallpaperManager");
            final Method sw = wm.getMethod("setWallpaperComponent", ComponentName.class);
            sw.setAccessible(true);
            sw.invoke(iwm, new ComponentName(context, CombineWP2DService.class));
        } catch (final Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
