/*
 * Sets a Pin as the device wallpaper, downloading it first when needed. work() stores the pin and
 * either applies it at once or starts a download and raises waitForSetting. DownloadSupport
 * callbacks then forward progress to the optional ProgressListener. In onFinish they apply the
 * wallpaper only when the finished pin equals the current one and a setting is still pending. The
 * constructor registers this object as a download listener, so stop() is what unregisters it.
 */
package com.huaban.bizhi.helper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huaban.bizhi.RoseApplication;
import com.huaban.bizhi.api.bean.Pin;
import com.huaban.bizhi.download.DownloadListener;
import com.huaban.bizhi.download.DownloadSupport;
import com.huaban.bizhi.util.FormatUtil;
import com.huaban.bizhi.util.ImageUtil;
import com.huaban.bizhi.util.ToastUtil;
import com.huaban.bizhi.util.ToastUtil.ToastParams;
import com.huaban.bizhiqd.R;

import java.io.IOException;
import java.net.URI;

import org.brasatra.android.bitmap.BitmapAgent;
import org.brasatra.android.bitmap.BitmapAgent.BitmapInMemoryReactor;
import org.brasatra.android.bitmap.BitmapAgent.BitmapTransaction;
import org.brasatra.android.bitmap.CompositeBitmap;

public class WallpaperWorker implements DownloadListener {

	/**
	 * Takes the shared DownloadSupport and the BitmapAgent stored under "local_download" from the
	 * application, and starts receiving download events right away.
	 */
	public WallpaperWorker(final Activity act) {
		this.act = act;
		this.app = (RoseApplication) act.getApplication();
		this.downloadSupport = app.getObj(DownloadSupport.class);
		this.downloadedBitmapAgent = app.getObj("local_download");
		this.downloadSupport.registListener(this);
	}

	public WallpaperWorker setProgressListener(final ProgressListener progressListener) {
		this.progressListener = progressListener;
		return this;
	}

	/**
	 * Null activity or pin is ignored. cancel() runs first, so a previous pin's download is paused
	 * and its pending setting cleared before the new pin replaces it.
	 */
	public void work(final Pin pin) {
		if (null==act || null==pin) {
			return;
		}
		cancel();
		this.pin = pin;
		if (isDownloaded()) {
			setPinWallpaper();
		} else {
			this.waitForSetting = true;
			goDownload();
		}
	}

	public void stop() {
		cancel();
		if (null!=downloadSupport) {
			downloadSupport.unregistListener(this);
		}
	}

	/**
	 * Forgetting the pin means a later onFinish no longer matches, so nothing is applied.
	 */
	public void cancel() {
		if (null!=pin) {
			downloadSupport.pause(pin);
			pin = null;
		}
		this.waitForSetting = false;
	}

	private void goDownload() {
		downloadSupport.start(pin);
	}

	/**
	 * If LiveWpHelper reports it handled the pin, nothing more happens. Otherwise a start toast
	 * shows and a static bitmap is applied from the inner thumbnail or from the download cache.
	 */
	private void setPinWallpaper() {
		if (!LiveWpHelper.setLiveWallpaper(act, downloadSupport.getFilePath(pin), pin)) {
			ToastUtil.show(new ToastParams(act.getResources().getString(R.string.set_wallpaper_start)));
			if (InnerLiveHelper.isInner(pin)) {
				setInner();
			} else {
				setWallpaper();
			}
		}
	}

	/**
	 * Inner pins count as downloaded, so they never go through DownloadSupport.
	 */
	private boolean isDownloaded() {
		return InnerLiveHelper.isInner(pin) || downloadSupport.isDownloaded(pin);
	}

	private void setInner() {
		final String path = InnerLiveHelper.getThumb(app, pin);
		if (path!=null) {
			doSetWallpaper(BitmapFactory.decodeFile(path));
		}
	}

	/**
	 * A null bitmap or an IOException falls through to the error toast. The finally block recycles
	 * the bitmap on every path, after setBitmap has used it.
	 */
	protected void doSetWallpaper(final Bitmap bm) {
		try {
			if (null!=bm) {
				WallpaperManager.getInstance(act).setBitmap(bm);
				ToastUtil.show(new ToastParams(act.getString(R.string.use_wallpaper_succeed)));
				this.onSetWallpaperDone();
				return;
			}
		} catch (IOException e) {
			// ignore this error
		} finally {
			if (null!=bm) {
				bm.recycle();
			}
		}
		ToastUtil.show(new ToastParams(act.getString(R.string.use_wallpaper_error)).setAsync(true));
		this.onSetWallpaperDone();
	}

	/**
	 * Looks only in the memory cache of the download agent, keyed by the picture URI; the result,
	 * possibly null, goes to the CompositeBitmap overload.
	 */
	private void setWallpaper() {
		final BitmapTransaction setWallpaperTask = this.downloadedBitmapAgent.createBitmapTransaction();
		final URI uri = FormatUtil.parseUri(pin.getPictureUrl());
		setWallpaperTask.loadFromMemoryOnly(uri, pin, new BitmapInMemoryReactor<Pin>() {

			@Override
			public void onLoadFromMemoryResult(final Pin ctx, final CompositeBitmap bmp)
					throws Exception {
				doSetWallpaper(bmp);
			}});
	}

	/**
	 * Only the enlarged bitmap built here is recycled; the CompositeBitmap passed in is left
	 * alone.
	 */
	protected void doSetWallpaper(final CompositeBitmap bmp) {
		Bitmap newBm = null;
		try {
			if (null!=bmp) {
				newBm = ImageUtil.enlargeHeightAndRepeatWidth(this.act, bmp);

				try {
					WallpaperManager.getInstance(this.act).setBitmap(newBm);
					ToastUtil.show(new ToastParams(this.act.getString(R.string.use_wallpaper_succeed)).setAsync(true));
					this.onSetWallpaperDone();
					return;
				} catch (IOException e) {
					// ignore this error
				}
			}
		} finally {
			if (null!=newBm) {
				newBm.recycle();
			}
		}
		ToastUtil.show(new ToastParams(this.act.getString(R.string.use_wallpaper_error)).setAsync(true));
		this.onSetWallpaperDone();
	}

	private void onSetWallpaperDone() {
	}

	@Override
	public void onStarted(final Pin pin, final float progress) {
	}

	@Override
	public void onProgress(final Pin pin, final float progress) {
		if (null!=progressListener) {
			progressListener.onProgress(progress);
		}
	}

	/**
	 * waitForSetting is cleared after applying, so a repeated finish event for the same pin does
	 * nothing.
	 */
	@Override
	public void onFinish(final Pin pin) {
		if (pin.equals(this.pin) && waitForSetting) {
			ToastUtil.cancel();
			setPinWallpaper();
			waitForSetting = false;
		}
	}

	private final Activity act;
	private final RoseApplication app;
	private final DownloadSupport downloadSupport;
	private final BitmapAgent downloadedBitmapAgent;
	private ProgressListener progressListener;
	private boolean waitForSetting = false;
	private Pin pin;

	public interface ProgressListener {
		public void onProgress(float progress);
	}
}
