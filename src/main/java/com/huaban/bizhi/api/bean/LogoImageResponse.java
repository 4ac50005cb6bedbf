/*
 * Answer to a logo query, a file URL and a version. Both fields are objects, so each stays null
 * when the JSON lacks it rather than taking a default.
 */
package com.huaban.bizhi.api.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LogoImageResponse {
	private String _fileUrl;
	private Integer _version;

	@JSONField(name="fileUrl")
	public String getFileUrl() {
		return _fileUrl;
	}

	@JSONField(name="fileUrl")
	public LogoImageResponse setFileUrl(String fileurl) {
		this._fileUrl = fileurl;
		return this;
	}

	/**
	 * Integer rather than int, so an absent version reads as null, not 0.
	 */
	@JSONField(name="version")
	public Integer getVersion() {
		return _version;
	}

	@JSONField(name="version")
	public LogoImageResponse setVersion(Integer version) {
		this._version = version;
		return this;
	}

	@Override
	public String toString() {
		return "LogoImageResponse [_fileUrl=" + this._fileUrl + ", _version=" + this._version + "]";
	}
}
