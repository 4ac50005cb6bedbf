/*
 * A plain mutable holder with no checks: the strings stay null and the version code 0 until set,
 * and nothing here fills them, so the values come from whoever builds the object.
 */
package com.huaban.bizhi;

/**
 * The installed package, its version and the channel it was published through. Each setter
 * returns this so calls can be chained.
 */
public class RoseInfo {

	public String getPackageName() {
		return _packageName;
	}

	public RoseInfo setPackageName(String packageName) {
		this._packageName = packageName;
		return this;
	}

	public int getVersionCode() {
		return _versionCode;
	}

	public RoseInfo setVersionCode(int versionCode) {
		this._versionCode = versionCode;
		return this;
	}

	public String getVersionName() {
		return _versionName;
	}

	public RoseInfo setVersionName(String versionName) {
		this._versionName = versionName;
		return this;
	}

	public String getChannelName() {
		return _channelName;
	}

	public RoseInfo setChannelName(String channelName) {
		this._channelName = channelName;
		return this;
	}

	/**
	 * Only the setters write these fields.
	 */
	private String _packageName;
	private int _versionCode;
	private String _versionName;
	private String _channelName;
}
