package com.huaban.bizhi.loader;

import com.huaban.bizhi.RoseApplication;
import com.huaban.bizhi.api.bean.TerminalProperty;

import org.brasatra.rosa.api.BusinessServerAgent;

/**
 * Sends a request and keeps its answer in a cache file for as long as its shelf type allows.
 */
public abstract class CachableLoader<REQ extends TerminalProperty<REQ>, RESP> {

	public CachableLoader(final RoseApplication context) {
		this._context = context;
	}

	public BusinessServerAgent.SignalTransaction load(final REQ request, final Class<RESP> responseType,
			final OnLoadedListener<RESP> listener) {
		throw new UnsupportedOperationException("requests are not loaded yet");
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

	public interface OnLoadedListener<RESP> {
		/**
		 * resp is null when the request failed.
		 */
		public void onLoaded(final RESP resp, final boolean fromCache);
	}
}
