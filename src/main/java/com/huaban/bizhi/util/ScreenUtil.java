/*
 * Reads screen size and density from a context's display metrics, and the wallpaper size the
 * WallpaperManager asks for, which ImageUtil uses to size its wallpaper bitmap.
 */
package com.huaban.bizhi.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 * @return 屏幕宽度 px
	 */
	public static int getScreenWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 * @return 屏幕高度 px
	 */
	public static int getScreenHeight(Context context) {
		return getDisplayMetrics(context).heightPixels;
	}

	/**
	 * 获取屏幕DPI
	 * 
	 * @param context
	 * @return 屏幕DPI
	 */
	@Deprecated
	public static int getScreenDpi(Context context) {
		return getDisplayMetrics(context).densityDpi;
	}

	/**
	 * 获取屏幕Density
	 * 
	 * @param context
	 * @return 屏幕密度
	 */
	public static float getScreenDensity(Context context) {
		return getDisplayMetrics(context).density;
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics dm = null;
		try {
			dm = context.getResources().getDisplayMetrics();
		} catch (Exception e) {
			// 出现异常时，默认便利手机的一个尺寸
			dm = new DisplayMetrics();
			dm.widthPixels = 480;
			dm.heightPixels = 800;
		}
		return dm;
	}

    public static int getDesiredWallpaperWidth(Context context) {
		// The desired minimum can be 0 or less when it is not known.
		return WallpaperManager.getInstance(context).getDesiredMinimumWidth();
	}

    public static int getDesiredWallpaperHeight(Context context) {
		return WallpaperManager.getInstance(context).getDesiredMinimumHeight();
	}
}
