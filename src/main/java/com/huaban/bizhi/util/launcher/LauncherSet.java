/*
 * Fills its item list from a favorites cursor, one ItemModel per row.
 */
package com.huaban.bizhi.util.launcher;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The items read from a launcher's favorites.
 */
public class LauncherSet {

	public List<ItemModel> getItems() {
		return _items;
	}

	/**
	 * Reads every row from the cursor's current one on, its columns in ItemModel.getColumns order.
	 */
	public void copyAllFrom(final Cursor c) {
		// The do-while reads the current row before moving, so the cursor must already sit on a
		// valid row, as after moveToFirst returns true. Its projection must follow
		// ItemModel.getColumns, and the cursor is left open.
		do {
			final ItemModel item = new ItemModel();
			item.container = c.getInt(0);
			item.screen = c.getInt(1);
			item.cellX = c.getInt(2);
			item.cellY = c.getInt(3);
			item.spanX = c.getInt(4);
			item.spanY = c.getInt(5);
			item.title = c.getString(6);
			item.iconPackage = c.getString(7);
			_items.add(item);
		} while (c.moveToNext());
	}

	private final List<ItemModel> _items = new ArrayList<ItemModel>();
}
