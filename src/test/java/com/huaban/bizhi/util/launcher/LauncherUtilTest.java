/*
 * Checks how LauncherUtil.getScreenInfo builds the home-screen pages. When a favorites provider
 * answers under the launcher2 authority, its rows become scroll pages plus a bottom page. Without
 * one, installed non-system apps are placed into the default layout's cells on a single page.
 * Favorites is a minimal provider whose query returns fixed rows; its other methods do nothing.
 */
package com.huaban.bizhi.util.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherUtilTest {

    private final Context _context = RuntimeEnvironment.getApplication();

    @Test
    public void favoritesBecomeScrollPagesAndTheBottomPage() {
        final ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.launcher2.settings";
        // Registering Favorites under this authority is what makes LauncherUtil's favorites query
        // reach it.
        Robolectric.buildContentProvider(Favorites.class).create(info);

        final LauncherScreen screen = LauncherUtil.getScreenInfo(_context);
        final List<LauncherPage> pages = screen.getScrollPages();
        // Rows name pages 0 and 2, so three pages result and page 1 stays empty.
        assertEquals(3, pages.size());
        assertEquals("Mail", pages.get(2).getItems().get(0).title);
        assertEquals(3, pages.get(2).getItems().get(0).cellY);
        assertEquals(0, pages.get(1).getItems().size());
        assertEquals("Clock", pages.get(0).getItems().get(0).title);
        // Phone's row starts with -101 instead of -100, which puts it on the bottom page rather
        // than a scroll page.
        assertEquals("Phone", screen.getBottomPage().getItems().get(0).title);
    }

    @Test
    public void withoutFavoritesInstalledAppsFillTheDefaultCells() {
        install("com.example.one", 0);
        install("com.example.sys", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.two", 0);

        final List<LauncherPage> pages = LauncherUtil.getScreenInfo(_context).getScrollPages();
        assertEquals(1, pages.size());
        final List<ItemModel> items = pages.get(0).getItems();
        final int apps = items.size();
        // The apps come back with the last installed first.
        assertEquals("com.example.two", items.get(0).iconPackage);
        assertEquals("com.example.one", items.get(1).iconPackage);
        for (final ItemModel item : items) {
            // The app flagged as a system app is left out.
            assertEquals(false, "com.example.sys".equals(item.iconPackage));
        }
        // The last app must sit in the cell at the same index in the first default layout entry.
        final DefaultLayout.Cell cell = DefaultLayout.getDefault().get(0)[apps - 1];
        assertEquals(cell.x, items.get(apps - 1).cellX);
        assertEquals(cell.y, items.get(apps - 1).cellY);
    }

    private void install(final String packageName, final int flags) {
        final PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        pkg.applicationInfo.flags = flags;
        shadowOf(_context.getPackageManager()).installPackage(pkg);
    }

    public static class Favorites extends ContentProvider {
        @Override
        public Cursor query(final Uri uri, final String[] columns, final String selection, final String[] args,
                final String order) {
            // Row values line up by position with whatever columns the caller asks for, so each
            // row's order must match the order LauncherUtil requests.
            final MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[] { -100, 2, 1, 3, 1, 1, "Mail", "com.example.mail" });
            c.addRow(new Object[] { -101, 0, 0, 0, 1, 1, "Phone", "com.example.phone" });
            c.addRow(new Object[] { -100, 0, 2, 0, 2, 2, "Clock", "com.example.clock" });
            return c;
        }

        /**
         * The provider only needs to answer queries, so creation succeeds and every write does
         * nothing.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(final Uri uri) {
            return null;
        }

        @Override
        public Uri insert(final Uri uri, final ContentValues values) {
            return null;
        }

        @Override
        public int delete(final Uri uri, final String selection, final String[] args) {
            return 0;
        }

        @Override
        public int update(final Uri uri, final ContentValues values, final String selection, final String[] args) {
            return 0;
        }
    }
}
