/*
 * Loads section data through CachableLoader. Each request gets the application's session object,
 * and its cache key is built from the request's filters. Cached entries use the
 * ShelfLifeHelper.SECTION shelf type.
 */
package com.huaban.bizhi.loader;

import com.huaban.bizhi.RoseApplication;
import com.huaban.bizhi.api.bean.SectionRequest;
import com.huaban.bizhi.helper.ShelfLifeHelper;

import org.brasatra.rosa.api.BusinessServerAgent;

public class SectionLoader<RESP> extends CachableLoader<SectionRequest, RESP> {

	public SectionLoader(final RoseApplication context) {
		super(context);
	}

	@Override
	public BusinessServerAgent.SignalTransaction load(final SectionRequest request, final Class<RESP> responseType, final OnLoadedListener<RESP> listener) {
		request.setSession(_context.getObj("session"));
		return super.load(request, responseType, listener);
	}

	/**
	 * Starts from the tag and appends each present field in fixed order. For tag "hot", category 3
	 * and max 20 the key is "hot_3_max20"; absent fields add nothing, and a null tag makes the
	 * StringBuilder constructor throw.
	 */
	@Override
	protected String genCacheKey(final SectionRequest req) {
		final StringBuilder sb = new StringBuilder(req.getTag());
		if (req.getCategoryId() != null) {
			sb.append("_");
			sb.append(req.getCategoryId());
		}
		if (req.getTopicId() != null) {
			sb.append("_");
			sb.append(req.getTopicId());
		}
		if (req.getMax() != null) {
			sb.append("_max");
			sb.append(req.getMax());
		}
		if (req.getSince() != null) {
			sb.append("_since");
			sb.append(req.getSince());
		}
		return sb.toString();
	}

	@Override
	protected int getShelfType() {
		return ShelfLifeHelper.SECTION;
	}
}
