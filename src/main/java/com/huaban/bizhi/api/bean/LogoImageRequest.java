/*
 * The logo query, adding to TerminalProperty the logo version the client holds and the session.
 * The setters return this typed as LogoImageRequest for chaining.
 */
package com.huaban.bizhi.api.bean;

import com.alibaba.fastjson.annotation.JSONField;
import javax.ws.rs.QueryParam;

public class LogoImageRequest extends TerminalProperty<LogoImageRequest> {
	@QueryParam("version")
	private Integer _version;
	@QueryParam("session")
	private String _session;

	/**
	 * An Integer, so it can stay null instead of defaulting to 0.
	 */
	@JSONField(name="version")
	public Integer getVersion() {
		return _version;
	}

	@JSONField(name="version")
	public LogoImageRequest setVersion(Integer version) {
		this._version = version;
		return this;
	}

	@JSONField(name="session")
	public String getSession() {
		return _session;
	}

	@JSONField(name="session")
	public LogoImageRequest setSession(String session) {
		this._session = session;
		return this;
	}

	@Override
	public String toString() {
		return "LogoImageRequest [_version=" + this._version + ", _session=" + this._session + "]";
	}
}
