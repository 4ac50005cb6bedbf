/*
 * The live part of a pin. InnerLiveHelper uses id as a folder name under the live_inner folder and
 * thumb as a file name inside that folder.
 */
package com.huaban.bizhi.api.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LiveInfo {
	private String _id;
	private boolean _inner;
	private String _thumb;

	@JSONField(name="id")
	public String getId() {
		return _id;
	}

	@JSONField(name="id")
	public LiveInfo setId(String id) {
		this._id = id;
		return this;
	}

	/**
	 * inner defaults to false when the key is missing, so a pin counts as inner only when the JSON
	 * says so.
	 */
	@JSONField(name="inner")
	public boolean isInner() {
		return _inner;
	}

	@JSONField(name="inner")
	public LiveInfo setInner(boolean inner) {
		this._inner = inner;
		return this;
	}

	@JSONField(name="thumb")
	public String getThumb() {
		return _thumb;
	}

	@JSONField(name="thumb")
	public LiveInfo setThumb(String thumb) {
		this._thumb = thumb;
		return this;
	}

	@Override
	public String toString() {
		return "LiveInfo [_id=" + this._id + ", _inner=" + this._inner + ", _thumb=" + this._thumb + "]";
	}
}
