/*
 * Carries a session string, a share URL and two flags under fixed JSON keys, and its setters
 * return the instance so calls can chain.
 */
package com.huaban.bizhi.api.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SessionResponse {
	
	private String _session;
	
	private String _shareUrl;
	
	/**
	 * Boxed, so an absent canSearch value stays null, while the primitive force-live flag below
	 * defaults to false.
	 */
	private Boolean _canSearch;
	
	private boolean _isForceLive;

	@JSONField(name="session")
	public String getSession() {
		return _session;
	}

	@JSONField(name="session")
	public SessionResponse setSession(String session) {
		this._session = session;
		return this;
	}

	@JSONField(name="shareUrl")
	public String getShareUrl() {
		return _shareUrl;
	}

	@JSONField(name="shareUrl")
	public SessionResponse setShareUrl(String shareurl) {
		this._shareUrl = shareurl;
		return this;
	}
	
	@JSONField(name="canSearch")
	public Boolean getCanSearch() {
		return _canSearch;
	}

	@JSONField(name="canSearch")
	public SessionResponse setCanSearch(Boolean cansearch) {
		this._canSearch = cansearch;
		return this;
	}
	
	/**
	 * The key is named here because the JavaBean name taken from isForceLive and setForceLive
	 * would be forceLive, not the isForceLive key used here.
	 */
	@JSONField(name="isForceLive")
	public boolean isForceLive() {
		return _isForceLive;
	}

	@JSONField(name="isForceLive")
	public SessionResponse setForceLive(boolean isforcelive) {
		this._isForceLive = isforcelive;
		return this;
	}

	@Override
	public String toString() {
		return "SessionResponse [_session=" + this._session + ", _shareUrl=" + this._shareUrl 
				+ ", _canSearch=" + this._canSearch + ", _isForceLive=" + this._isForceLive + "]";
	}
}
