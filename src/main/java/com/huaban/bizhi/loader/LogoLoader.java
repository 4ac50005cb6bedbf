/*
 * Handles the startup logo image. The constructor reads a saved LogoImageResponse record from
 * disk, and tryRetainBitmap shows that record's image if it is already cached. update() asks the
 * server for a logo. A response with a file URL replaces the record and has its image fetched. A
 * response without one refetches the saved record's image, but only when it was not found in
 * cache. Drawable replacement is posted to the UI loop and skipped once leave() has run.
 */
package com.huaban.bizhi.loader;

import com.alibaba.fastjson.JSON;
import com.huaban.bizhi.RoseApplication;
import com.huaban.bizhi.api.bean.LogoImageRequest;
import com.huaban.bizhi.api.bean.LogoImageResponse;
import com.huaban.bizhi.helper.FilePathHelper;
import com.huaban.bizhi.util.FileUtil;
import com.huaban.bizhi.util.FormatUtil;

import java.io.File;
import java.net.URI;

import org.brasatra.android.bitmap.BitmapAgent;
import org.brasatra.android.bitmap.CompositeBitmap;
import org.brasatra.android.bitmap.CompositeBitmapDrawable;
import org.brasatra.android.view.SmartImageView;
import org.brasatra.idiom.ExectionLoop;
import org.brasatra.rosa.api.BusinessServerAgent;
import org.brasatra.rosa.api.TransactionPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogoLoader {
	private final static Logger LOG
			= LoggerFactory.getLogger(LogoLoader.class);

	/**
	 * The record is read synchronously here, so _urlAndVersion is null when no record file exists
	 * or it is empty.
	 */
	public LogoLoader(final RoseApplication app) {
		this._app = app;
		this._bizAgent = app.getObj(BusinessServerAgent.class);
		this._bitmapAgent = app.getObj("spresh_download");
		this._uiLoop = app.getObj("ui_loop");
		this._urlAndVersion = readRecord();
	}

	/**
	 * Checks the cache only, never the network. A hit posts the drawable and sets _isInCache,
	 * which onResponse reads to avoid refetching the same image.
	 */
	public void tryRetainBitmap( final SmartImageView imageView) {
		if ( this._urlAndVersion == null ) {
			if (LOG.isInfoEnabled()) {
				LOG.info("no startup image record");
			}
			return;
		}

		final URI uri = FormatUtil.parseUri(_urlAndVersion.getFileUrl());
		if ( uri == null) {
			return;
		}

		_bitmapAgent.createBitmapTransaction().loadFromCacheOnly(uri, null,
			new BitmapAgent.BitmapInCacheReactor<Object>() {
				@Override public void onLoadFromCacheResult( final Object ctx, final CompositeBitmap bitmap, final boolean inMemoryCache)
						throws Exception {
					if ( bitmap != null ) {
						postReplaceDrawable(imageView, bitmap);
						_isInCache = true;
					} else {
						LOG.info("image not in cache {}", uri);
					}
				}
			}, null);
	}

	public void leave() {
		_isViewDetached = true;
	}

	/**
	 * The detached flag is checked when the runnable runs, so a leave() issued after posting still
	 * prevents the replacement.
	 */
	protected void postReplaceDrawable( final SmartImageView imageView, final CompositeBitmap bitmap) {
		//replace logo
		_uiLoop.submit(new Runnable() {
			@Override public void run() {
				if ( !_isViewDetached ) {
					imageView.replaceDrawable(new CompositeBitmapDrawable(_app.getResources(),
							bitmap));
				}
			}
		});
	}

	/**
	 * The request times out 5000 after activation and runs at priority -10. Failures are only
	 * logged, so the existing record stays in place.
	 */
	public void update() {
		if (LOG.isInfoEnabled()) {
			LOG.info("start Transaction LogoImageRequest");
		}

		final BusinessServerAgent.SignalTransaction trans = _bizAgent.createSignalTransaction();
		trans.start(
			buildRequest(),
			null, /* ctx */
			LogoImageResponse.class,
			new BusinessServerAgent.SignalReactor<Object,LogoImageResponse>(){
				@Override public void onResponseReceived(final Object ctx, final LogoImageResponse resp)
						throws Exception {
					if (LOG.isInfoEnabled()) {
						LOG.info(" got response {}", resp);
					}
					onResponse(resp);
				}

				@Override public void onTransactionFailure(final Object ctx, final int failureReason)
						throws Exception {
					LOG.warn(" failure LogoImageRequest");
				}},
			new TransactionPolicy().timeoutFromActived(5000).priority(-10));
	}

	/**
	 * Sends the saved version, or null with no record, plus the session object and the base device
	 * fields from RequestBuilder.
	 */
	private LogoImageRequest buildRequest() {
		return
			RequestBuilder.buildBase(_app,
				new LogoImageRequest()
					.setVersion(_urlAndVersion == null
					?null
					:_urlAndVersion.getVersion())
					.setSession(_app.getObj("session")));
	}

	/**
	 * Example: a saved record whose image missed the cache, plus a response without a file URL,
	 * leads to fetching the saved image again. Had tryRetainBitmap found it, nothing happens.
	 */
	protected void onResponse(final LogoImageResponse resp) {
		if ( resp == null || resp.getFileUrl() == null) {
			if ( _urlAndVersion != null && _urlAndVersion.getFileUrl() != null && !_isInCache) {
				loadImage(_urlAndVersion.getFileUrl());
			}
		} else {
			saveRecord(resp);
			loadImage(resp.getFileUrl());
		}
	}

	/**
	 * No reactor is passed, so nothing here displays the fetched image; the fetch runs with gzip
	 * enabled at priority -10.
	 */
	private void loadImage(final String imageUrl) {
		final URI uri = FormatUtil.parseUri(imageUrl);
		if (uri == null) {
			LOG.warn("invalid imageUrl:" + imageUrl);
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info(" go loadImage {}", imageUrl);
			}

			this._bitmapAgent.createBitmapTransaction().loadAnyway(
				uri,
				this._app,
				null, // ctx
				null, // reactor
				new TransactionPolicy().priority(-10).enableGzip(true));
		}
	}

	/**
	 * Overwrites the record file with the response as JSON. Without a usable path nothing is
	 * written and only an info line is logged.
	 */
	private void saveRecord(final LogoImageResponse urlAndVersion) {
		final String fileName = FilePathHelper.getSpreshRecFile(_app);
		if ( fileName != null && !fileName.isEmpty()) {
			if (LOG.isInfoEnabled()) {
				LOG.info("saveRecord:{}", urlAndVersion);
			}
			FileUtil.writeFile(fileName, JSON.toJSONString(urlAndVersion), false);
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info("saveRecord cancel, no disk enable.");
			}
		}
	}

	/**
	 * Returns null when the path is missing or empty, the file is absent, or its content is empty.
	 */
	private LogoImageResponse readRecord() {
		LogoImageResponse localRec = null;

		final String fileName = FilePathHelper.getSpreshRecFile(_app);
		if ( fileName != null && !fileName.isEmpty()) {
			File f = new File(fileName);
			if (f.exists()) {
				final String logoStr = FileUtil.readFile(fileName);
				if (logoStr != null && !logoStr.isEmpty()) {
					localRec = JSON.parseObject(logoStr, LogoImageResponse.class);
				}
			}
		}
		return localRec;
	}

	private RoseApplication _app;
	private BusinessServerAgent _bizAgent;
	private BitmapAgent _bitmapAgent;
	private ExectionLoop _uiLoop;
	private LogoImageResponse _urlAndVersion;

	/**
	 * Set by leave() and read by runnables already posted to the UI loop.
	 */
	private boolean _isViewDetached = false;
	private boolean _isInCache = false;
}
