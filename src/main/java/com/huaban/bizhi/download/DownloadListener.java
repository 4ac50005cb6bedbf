/*
 * DownloadSupport calls these on the UI loop: onStarted gets 0 and onFinish comes after the
 * picture is stored.
 */
package com.huaban.bizhi.download;

import com.huaban.bizhi.api.bean.Pin;

public interface DownloadListener {
	public void onStarted(final Pin pin, final float progress);

	/**
	 * progress goes from 0 to 1.
	 */
	public void onProgress(final Pin pin, final float progress);

	public void onFinish(final Pin pin);
}
