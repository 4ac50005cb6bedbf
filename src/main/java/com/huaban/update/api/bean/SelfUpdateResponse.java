/*
 * An update answer bound by fastjson: the JSON keys downloadUrl and appVer map to the annotated
 * accessors, and the setters return this for chaining.
 */
package com.huaban.update.api.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SelfUpdateResponse {
	private String _downloadUrl;
	/**
	 * Stays 0 when the JSON has no appVer.
	 */
	private int _appVer;

	@JSONField(name="downloadUrl")
	public String getDownloadUrl() {
		return _downloadUrl;
	}

	@JSONField(name="downloadUrl")
	public SelfUpdateResponse setDownloadUrl(String downloadurl) {
		this._downloadUrl = downloadurl;
		return this;
	}

	@JSONField(name="appVer")
	public int getAppVer() {
		return _appVer;
	}

	@JSONField(name="appVer")
	public SelfUpdateResponse setAppVer(int appver) {
		this._appVer = appver;
		return this;
	}

	@Override
	public String toString() {
		return "SelfUpdateResponse [_downloadUrl=" + this._downloadUrl + ", _appVer=" + this._appVer + "]";
	}
}
