/*
 * Query for downloading one pin. Each field has a QueryParam name for the request's query and a
 * matching JSONField name on its accessors, and the setters return this for chaining.
 */
package com.huaban.bizhi.api.bean;

import com.alibaba.fastjson.annotation.JSONField;
import javax.ws.rs.QueryParam;

public class DownloadRequest {
	@QueryParam("pin_id")
	private String _pinid;
	@QueryParam("session")
	private String _session;

	/**
	 * pin_id is the same key in the query and in JSON, so both forms of the request agree.
	 */
	@JSONField(name="pin_id")
	public String getPinid() {
		return _pinid;
	}

	@JSONField(name="pin_id")
	public DownloadRequest setPinid(String pinid) {
		this._pinid = pinid;
		return this;
	}

	@JSONField(name="session")
	public String getSession() {
		return _session;
	}

	@JSONField(name="session")
	public DownloadRequest setSession(String session) {
		this._session = session;
		return this;
	}

	@Override
	public String toString() {
		return "DownloadRequest [_pinid=" + this._pinid + ", _session=" + this._session + "]";
	}
}
