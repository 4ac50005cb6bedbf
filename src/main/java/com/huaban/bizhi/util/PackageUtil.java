/*
 * Looks up application icons and lists non-system installed apps through the PackageManager; the
 * icon lookups print failures and return null, so callers must handle a null icon or list.
 */
package com.huaban.bizhi.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {

	public static Drawable getIconFromPackage(final Context context, final String packageName) {
		Drawable icon = null;
		try {
			icon = context.getPackageManager().getApplicationIcon(packageName);
		} catch (Throwable e) {
			e.printStackTrace();
			// If getApplicationIcon fails, the icon is loaded a second way through the package's
			// ApplicationInfo; if that also fails the result stays null.
			try {
				final PackageManager pm = context.getPackageManager();
				
				
				icon = pm.getPackageInfo(packageName, 0)
						.applicationInfo.loadIcon(pm);
			} catch (Throwable e1) {
				e1.printStackTrace();
					
			}
			
		}
		return icon;
	}

	public static Drawable getIconFromIntent(final Context context, final Intent intent) {
		Drawable icon = null;
		try {
			icon = context.getPackageManager().getActivityIcon(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return icon;
	}

	public static List<InstalledApp> getInstalledApps(final Context context) {

		List<InstalledApp> installedApps = null;
		final PackageManager pm = context.getPackageManager();

		List<PackageInfo> pkgs = null;

		try {
			pkgs = pm
					.getInstalledPackages(0);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed package query gives null, whereas success with no user apps gives an empty
		// list.
		if (pkgs == null)
			return installedApps;
		else {
			installedApps = new ArrayList<InstalledApp>();
			for (PackageInfo each : pkgs) {
				// ignore system application
				if ((each.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					installedApps.add(new InstalledApp(each.applicationInfo
							.loadLabel(pm).toString(), each.packageName, null));
				}
			}
		}

		return installedApps;
	}
}
