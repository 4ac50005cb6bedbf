/*
 * Holds an installed app's label, package name and icon, all set once in the constructor; the
 * label and package name are read through getters.
 */
package com.huaban.bizhi.util;

import android.graphics.drawable.Drawable;

public class InstalledApp {

	public InstalledApp(final String appName, final String packageName, final Drawable icon) {
		this._appName = appName;
		this._packageName = packageName;
		this._icon = icon;
	}

	public String getAppName() {
		return _appName;
	}

	public String getPackageName() {
		return _packageName;
	}

	private final String _appName;
	private final String _packageName;
	private final Drawable _icon;
}
