/*
 * The server's answer to a like, mapped by fastjson through the accessors' JSONField names.
 * newCount is an int and stays 0 when absent.
 */
package com.huaban.bizhi.api.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LikeResponse {
	private String _pinid;
	private int _newCount;

	@JSONField(name="pin_id")
	public String getPinid() {
		return _pinid;
	}

	@JSONField(name="pin_id")
	public LikeResponse setPinid(String pinid) {
		this._pinid = pinid;
		return this;
	}

	@JSONField(name="newCount")
	public int getNewCount() {
		return _newCount;
	}

	@JSONField(name="newCount")
	public LikeResponse setNewCount(int newcount) {
		this._newCount = newcount;
		return this;
	}

	@Override
	public String toString() {
		return "LikeResponse [_pinid=" + this._pinid + ", _newCount=" + this._newCount + "]";
	}
}
