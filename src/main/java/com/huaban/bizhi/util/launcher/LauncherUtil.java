/*
 * Rebuilds the home-screen layout by querying launcher settings content providers for their
 * favorites table, trying authorities found by read permission first and then fixed ones, and
 * grouping the rows into scrolling pages and a bottom page. If no provider returns rows, it lays
 * installed user apps into the grid from DefaultLayout instead. getScreenInfo is the entry point;
 * the private methods run beneath it.
 */
package com.huaban.bizhi.util.launcher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.huaban.bizhi.util.InstalledApp;
import com.huaban.bizhi.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LauncherUtil {

	private static final Logger LOG = LoggerFactory.getLogger(LauncherUtil.class.getSimpleName());

	private static final String AUTHORITY = "com.android.launcher.settings";
	private static final String AUTHORITY2 = "com.android.launcher2.settings";
	private static final String AUTHORITY3 	= "com.google.android.launcher.settings";

	/**
	 * Any provider whose read permission matches one of these is treated as a launcher settings
	 * provider, whatever its authority.
	 */
	private static final String[] READ_PERMISSION = { "com.android.launcher3.permission.READ_SETTINGS",
			 "com.android.launcher.permission.READ_SETTINGS" };

	static LauncherScreen getScreenInfo(Context packageContext) {

		final LauncherSet launcherSet = getLauncherItems(packageContext);
		LauncherScreen result = null;
		if (launcherSet != null && launcherSet.getItems() != null) {
			result = parseLauncherSet(launcherSet);
		} else {
			LOG.warn("got no LauncherItems, parsing InstalledApps");
			result = parseInstalledApps(PackageUtil.getInstalledApps(packageContext));
		}
		return result;

	}

	private static LauncherScreen parseLauncherSet(final LauncherSet launcherSet) {
		final LauncherScreen result = new LauncherScreen();
		if (launcherSet == null || launcherSet.getItems() == null) {
			return result;
		}

		final List<LauncherPage> scrollPages = new ArrayList<LauncherPage>();
		final LauncherPage bottomPage = new LauncherPage();

		final List<ItemModel> items = launcherSet.getItems();
		for (ItemModel each : items) {
			// -100: item placed on the desktop
			if (each.container == -100 && each.screen >= 0) {

				while (scrollPages.size() <= each.screen) {
					scrollPages.add(new LauncherPage());
				}

				scrollPages.get(each.screen).addItem(each);

			} else if (each.container < 0) {
				bottomPage.addItem(each);
			}
		}

		result.setScrollPages(scrollPages);
		result.setBottomPage(bottomPage);
		return result;
	}

	private static LauncherScreen parseInstalledApps(
			final List<InstalledApp> installedApps) {
		// Returning null here means getScreenInfo can return null when there are no user apps.
		if (installedApps == null || installedApps.size() == 0) {
			return null;
		}
		final LauncherScreen result = new LauncherScreen();
		final List<LauncherPage> scrollPages = new ArrayList<LauncherPage>();
		final LauncherPage bottomPage = new LauncherPage();
		// Apps are taken from the end of the list backward, one per default cell, filling pages in
		// order until they run out; e.g. 5 apps and a 4-cell first page give a full first page and
		// one app on the second. The bottom page stays empty.
		int appIndex = installedApps.size() - 1;
		List<DefaultLayout.Cell[]> defaultLayout = DefaultLayout.getDefault();
		for (DefaultLayout.Cell[] page : defaultLayout) {
			if (appIndex < 0)
				break;
			final LauncherPage scrollPage = new LauncherPage();
			for (DefaultLayout.Cell cell : page) {
				final ItemModel item = new ItemModel();
				item.cellX = cell.x;
				item.cellY = cell.y;
				item.spanX = 1;
				item.spanY = 1;
				item.title = installedApps.get(appIndex).getAppName();
				item.iconPackage = installedApps.get(appIndex).getPackageName();
				scrollPage.addItem(item);
				appIndex--;
				if (appIndex < 0)
					break;
			}
			scrollPages.add(scrollPage);
		}
		result.setScrollPages(scrollPages);
		result.setBottomPage(bottomPage);
		return result;
	}

	private static LauncherSet getLauncherItems(final Context context) {
		final List<String> tempList = getAllAuth(context);
		LauncherSet result = null;
		// The first authority whose query returns at least one row wins; later authorities are not
		// queried.
		for (String authority : tempList) {
			result = getFromProvider(context, authority);
			if (result != null)
				break;
		}
		return result;
	}

	private static List<String> getAllAuth(final Context context) {
		final List<String> tempList = getAuthorityFromPermission(context);
		// Discovered authorities come first, then the fixed ones in the order AUTHORITY3,
		// AUTHORITY2, AUTHORITY; a repeat just queries the same provider again.
		tempList.add(AUTHORITY3);
		tempList.add(AUTHORITY2);
		tempList.add(AUTHORITY);
		return tempList;
	}

	private static List<String> getAuthorityFromPermission(
			final Context context) {

		final List<String> tempList = new ArrayList<String>();

		List<PackageInfo> packlist = context.getPackageManager()
				.getInstalledPackages(PackageManager.GET_PROVIDERS);

		if (packlist != null)
			for (int i = 0; i < packlist.size(); i++) {

				PackageInfo pak = packlist.get(i);

				if (pak.providers != null) {
					for (ProviderInfo provider : pak.providers) {
						// readPermission may be null; isInArray calls equals on the constant, so a
						// null permission simply does not match.
						if (isInArray(READ_PERMISSION, provider.readPermission)) {
							tempList.add(provider.authority);
							LOG.info("got auth:" + provider.authority + ",pkg:" + pak.packageName);
						}
					}
				}
			}
		return tempList;
	}

	private static boolean isInArray(final String array[], final String s) {

		boolean isExist = false;
		for (String perm : array) {
			if (perm.equals(s)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	private static LauncherSet getFromProvider(final Context context, final String authority) {

		LauncherSet launcherItems = null;
		Cursor c = null;
		if (authority == null || authority.length() == 0)
			return launcherItems;

		LOG.info("calling query by authority:" + authority);

		// The projection comes from ItemModel.getColumns; a query exception is printed and treated
		// like an empty result.
		final Uri CONTENT_URI = Uri.parse("content://" + authority
				+ "/favorites?notify=false");
		final String[] cols = ItemModel.getColumns();
		try {
			c = context.getContentResolver().query(CONTENT_URI, cols, null,
					null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cursor is moved to its first row before copyAllFrom, and is closed on both branches.
		if (c != null && c.moveToFirst()) {
			launcherItems = new LauncherSet();
			launcherItems.copyAllFrom(c);
			c.close();
		} else {
			if (c != null) {
				c.close();
			}
			LOG.warn("result of query:'"+ authority +"' is nothing!");
		}

		return launcherItems;

	}

}
