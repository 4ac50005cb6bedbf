/*
 * Collects a page's items in insertion order; getItems returns the live list, not a copy.
 */
package com.huaban.bizhi.util.launcher;

import java.util.ArrayList;
import java.util.List;

public class LauncherPage {

	public void addItem(final ItemModel item) {
		_items.add(item);
	}

	public List<ItemModel> getItems() {
		return _items;
	}

	private final List<ItemModel> _items = new ArrayList<ItemModel>();
}
