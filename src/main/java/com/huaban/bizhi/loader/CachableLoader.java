/*
 * load always returns a LoadTransaction wrapping a fresh signal transaction, even when the answer
 * comes from the cache and nothing is sent, so the caller can detach either way. Detaching sets a
 * flag that notifyListener checks on the UI loop, so a detached caller never hears back.
 * Subclasses choose the cache file name and its shelf type, and a null key turns the cache off.
 */
package com.huaban.bizhi.loader;

import com.alibaba.fastjson.JSON;
import com.huaban.bizhi.RoseApplication;
import com.huaban.bizhi.api.bean.TerminalProperty;
import com.huaban.bizhi.helper.FilePathHelper;
import com.huaban.bizhi.helper.ShelfLifeHelper;
import com.huaban.bizhi.util.FileUtil;

import java.io.File;

import org.brasatra.idiom.ExectionLoop;
import org.brasatra.rosa.api.BusinessServerAgent;
import org.brasatra.rosa.api.TransactionPolicy;

/**
 * Sends a request and keeps its answer in a cache file for as long as its shelf type allows. The
 * listener runs on the UI loop.
 */
public abstract class CachableLoader<REQ extends TerminalProperty<REQ>, RESP> {

	public CachableLoader(final RoseApplication context) {
		this._context = context;
	}

	/**
	 * Answers from the cache file while it is valid, sending nothing; else sends the request and
	 * saves the answer under the cache key. A failure gives the listener null.
	 */
	public BusinessServerAgent.SignalTransaction load(final REQ request, final Class<RESP> responseType,
			final OnLoadedListener<RESP> listener) {
		// Runs before genCacheKey, so the key sees the request as it will be sent.
		RequestBuilder.buildBase(_context, request);
		final String key = genCacheKey(request);
		final String cachePath = null == key ? null : FilePathHelper.genSignalCachePath(_context, key);
		final LoadTransaction trans = new LoadTransaction(_context.getObj(BusinessServerAgent.class)
				.createSignalTransaction());
		final File cache = null == cachePath ? null : new File(cachePath);
		// The cache is used only when the file exists and ShelfLifeHelper accepts its modification
		// time for this loader's shelf type. A file that reads as null falls through to a network
		// request.
		if (null != cache && cache.exists() && ShelfLifeHelper.isValid(getShelfType(), cache.lastModified())) {
			final String json = FileUtil.readFile(cache);
			if (null != json) {
				// Even a cache hit goes through the UI loop, so onLoaded never runs inside load.
				notifyListener(trans, listener, JSON.parseObject(json, responseType), true);
				return trans;
			}
		}
		// Allows 10000 ms from activation.
		trans.start(request, null, responseType, new BusinessServerAgent.SignalReactor<Object, RESP>() {
			@Override
			public void onResponseReceived(final Object ctx, final RESP response) throws Exception {
				// Null answers and loaders without a key are not written, so a failed request
				// never replaces a cache file.
				if (null != cachePath && null != response) {
					FileUtil.writeFile(cachePath, JSON.toJSONString(response), false);
				}
				notifyListener(trans, listener, response, false);
			}

			@Override
			public void onTransactionFailure(final Object ctx, final int failureReason) throws Exception {
				notifyListener(trans, listener, null, false);
			}
		}, new TransactionPolicy().timeoutFromActived(10000));
		return trans;
	}

	/**
	 * Skipped once the transaction is detached.
	 */
	private void notifyListener(final LoadTransaction trans,
			final OnLoadedListener<RESP> listener, final RESP resp, final boolean fromCache) {
		final ExectionLoop uiLoop = _context.getObj("ui_loop");
		uiLoop.submit(new Runnable() {
			@Override
			public void run() {
				// Checked at run time, so a detach after submit but before the loop runs still
				// suppresses the call.
				if (!trans._detached) {
					listener.onLoaded(resp, fromCache);
				}
			}
		});
	}

	/**
	 * The cache file's name for this request, or null for no cache.
	 */
	protected abstract String genCacheKey(final REQ req);

	/**
	 * A ShelfLifeHelper type.
	 */
	protected abstract int getShelfType();

	protected final RoseApplication _context;

	/**
	 * Delegates start to the wrapped transaction and adds only the detached flag.
	 */
	private static class LoadTransaction implements BusinessServerAgent.SignalTransaction {
		LoadTransaction(final BusinessServerAgent.SignalTransaction signal) {
			this._signal = signal;
		}

		@Override
		public <CTX, R> void start(final Object request, final CTX ctx, final Class<R> respType,
				final BusinessServerAgent.SignalReactor<CTX, R> reactor, final TransactionPolicy policy) {
			_signal.start(request, ctx, respType, reactor, policy);
		}

		@Override
		public void detach() throws Exception {
			// Set before the inner detach, so pending notifications are dropped even if that
			// detach throws.
			_detached = true;
			_signal.detach();
		}

		private final BusinessServerAgent.SignalTransaction _signal;
		private volatile boolean _detached = false;
	}

	public interface OnLoadedListener<RESP> {
		/**
		 * resp is null when the request failed.
		 */
		public void onLoaded(final RESP resp, final boolean fromCache);
	}
}
