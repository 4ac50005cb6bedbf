/*
 * Maps each request bean class to a server path on a BusinessServerImpl, all under one prefix and
 * with the same request features. The first exception from registration is logged as a warning. It
 * also ends the loop, so the types after it in the list stay unregistered.
 */
package com.huaban.bizhi.init;

import com.huaban.bizhi.api.bean.DownloadRequest;
import com.huaban.bizhi.api.bean.HotwordRequest;
import com.huaban.bizhi.api.bean.LikeRequest;
import com.huaban.bizhi.api.bean.LogoImageRequest;
import com.huaban.bizhi.api.bean.PromotionLogRequest;
import com.huaban.bizhi.api.bean.SearchRequest;
import com.huaban.bizhi.api.bean.SectionRequest;
import com.huaban.bizhi.api.bean.SessionRequest;
import com.huaban.sdk.api.promotion.PromotionListRequest;
import com.huaban.update.api.bean.SelfUpdateRequest;

import org.brasatra.rosa.api.RequestFeature;
import org.brasatra.rosa.impl.BusinessServerImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultBusinessServerSetup {

	/**
	 * The prefix is joined without a separator, so it must supply one. With prefix "api/",
	 * SectionRequest maps to "api/rose/" and PromotionListRequest to "api/promotion/list", the
	 * only path outside "rose/".
	 */
	public void config(final String prefix, final BusinessServerImpl server, final RequestFeature... features) {
		try {
			server.registerRequestType(SectionRequest.class, prefix + "rose/", features);
			server.registerRequestType(SearchRequest.class, prefix + "rose/search", features);
			server.registerRequestType(HotwordRequest.class, prefix + "rose/search/hotword", features);
			server.registerRequestType(SessionRequest.class, prefix + "rose/session", features);
			server.registerRequestType(LogoImageRequest.class, prefix + "rose/logo", features);
			server.registerRequestType(PromotionLogRequest.class, prefix + "rose/promotionlog", features);
			server.registerRequestType(LikeRequest.class, prefix + "rose/stat/like", features);
			server.registerRequestType(DownloadRequest.class, prefix + "rose/stat/download", features);
			server.registerRequestType(SelfUpdateRequest.class, prefix + "rose/update/checkUpdate", features);
			server.registerRequestType(PromotionListRequest.class, prefix + "promotion/list", features);
		} catch (Exception e) {
			LOG.warn("exception when config business server impl", e);
		}
	}

	private static final Logger LOG = LoggerFactory.getLogger(DefaultBusinessServerSetup.class);
}
