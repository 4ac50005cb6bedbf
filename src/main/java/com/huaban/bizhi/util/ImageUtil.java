/*
 * Builds a wallpaper bitmap the size the WallpaperManager asks for: enlargeHeightAndRepeatWidth
 * centres the image and scales it up if it is too short; when there are side gaps it tiles copies
 * into them, mirrors that background and draws the original on top. The other methods wrap PNG
 * encoding and blurring.
 */
package com.huaban.bizhi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.brasatra.android.bitmap.CompositeBitmap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageUtil {
	private static final Logger LOG = LoggerFactory.getLogger(ImageUtil.class
			.getCanonicalName());

	public static InputStream bitmapToInputStream(final Bitmap bitmap) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG ignores the quality argument; the whole encoded image is buffered in memory.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	public static Bitmap enlargeHeightAndRepeatWidth(final Context context,
			final CompositeBitmap img) {

		final int desiredWidth = ScreenUtil.getDesiredWallpaperWidth(context);
		final int desiredHeight = ScreenUtil.getDesiredWallpaperHeight(context);

		if (LOG.isInfoEnabled()) {
			LOG.info(
					" bitmap:w={},h={} -- desired:w={},h={}",
					img.getWidth(),
					img.getHeight(),
					desiredWidth,
					desiredHeight);
		}
		final Bitmap result = Bitmap.createBitmap(desiredWidth, desiredHeight,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(result);

		int targetWidth = desiredWidth;
		int topPadding = (desiredHeight - img.getHeight()) / 2;
		// A scale above 1 enlarges the image to the full height, and targetWidth becomes the width
		// in unscaled canvas units; e.g. desired 1080x1920 with a 960-high image gives scale 2,
		// targetWidth 540 and no top offset.
		final float scaleY = (float) desiredHeight / img.getHeight();
		if (scaleY > 1) {
			final float scaleX = scaleY;
			// 需要一定放大图片
			targetWidth = (int) (desiredWidth / scaleX);
			canvas.scale(scaleX, scaleY, 0f, 0f);
			topPadding = 0;

		}

		int leftPadding = (targetWidth - img.getWidth()) / 2;
		if (leftPadding > 0) {
			// Copies tile outward from the centred image, overlapping it by one pixel, until both
			// side gaps are covered.
			int x = leftPadding - 1 + img.getWidth();
			while (x < targetWidth) {
				img.draw(canvas, x, topPadding, null);
				x = x + img.getWidth();
			}

			x = leftPadding + 1 - img.getWidth();
			while (x + img.getWidth() > 0) {
				img.draw(canvas, x, topPadding, null);
				x = x - img.getWidth();
			}
		}

		if (leftPadding > 0) {
			// 镜像
			final Bitmap flipBmp = flip(result);
			canvas = new Canvas(flipBmp);
			if (scaleY > 1) {
				final float scaleX = scaleY;
				// 需要一定放大图片
				targetWidth = (int) (desiredWidth / scaleX);
				canvas.scale(scaleX, scaleY, 0f, 0f);
			}
			// 第二遍才把主图画上
			img.draw(canvas, leftPadding, topPadding, null);

			return flipBmp;
		} else {
			// 第二遍才把主图画上
			img.draw(canvas, leftPadding, topPadding, null);
			return result;
		}
	}

	private static Bitmap flip(final Bitmap src) { // 镜像
		final Matrix matrix = new Matrix();
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
				src.getHeight(), matrix, true);
	}

	public static Bitmap blur(Context context, Bitmap sentBitmap,
			int radius) {
		Bitmap bitmap = null;
		try {
			// Any Throwable from the blur yields null.
			bitmap = Blur.fastBlur(context, sentBitmap, radius);
		} catch (Throwable e) {
		}
		return bitmap;
	}
}
