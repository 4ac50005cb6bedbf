/*
 * Formats byte counts as K or M strings, converts dip and sp values to pixels with the system
 * display metrics, and parses URI and color strings, returning null or the caller's default
 * instead of throwing.
 */
package com.huaban.bizhi.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;

public class FormatUtil {
	/**
	 * @param size
	 *            byte
	 * @return String 获得 文件大小
	 */
	@SuppressLint("DefaultLocale")
    public static String getSizeString(int size) {
		DecimalFormat df = new DecimalFormat("##.#");
		float num = (float) size / (1024 * 1024);
		// Under one MiB the K branch shifts out 10 bits, so 524288 bytes gives "512K"; 1572864
		// bytes gives num 1.5 and "1.5M".
		if (num < 1) {
			return String.format("%dK", size >> 10);
		} else
			return df.format(num) + "M";
	}

	/**
	 * 将设备无关像素转换为像素<br>
	 * 使用示例：
	 * 
	 * <pre>
	 * int pixel = FormatUtil.pixOfDip(10)
	 * setPadding(pixel, 0, pixel, 0)
	 * </pre>
	 * 
	 * @param dip
	 *            设备无关像素值
	 */
	public static int pixOfDip(float dip) {
		DisplayMetrics metrics = getDisplayMetrics();
		return Math.round(metrics.density * dip);
	}

	public static int pixOfSp(float sp) {
		DisplayMetrics metrics = getDisplayMetrics();
		return Math.round(metrics.scaledDensity * sp);
	}

	private static DisplayMetrics getDisplayMetrics() {
		// Resources.getSystem() gives system-wide metrics, not those of any app context.
		return Resources.getSystem().getDisplayMetrics();
	}

	public static URI parseUri(final String s) {
		if (null != s) {
			try {
				return new URI(s);
			} catch (URISyntaxException e) {
			}
		}

		return null;
	}

	public static int parseColor(final String colorStr, final int dft_color) {
		int color = dft_color;
		try {
			if (null != colorStr) {
				// Any failure, such as a malformed hex string, keeps dft_color.
				color = Color.parseColor(colorStr);
			}
		} catch (Throwable e) {
		}
		return color;
	}
}
