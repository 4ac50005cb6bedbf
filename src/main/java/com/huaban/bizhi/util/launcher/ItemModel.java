/*
 * A plain mutable record of one favorites row, filled by LauncherSet.copyAllFrom by cursor index.
 */
package com.huaban.bizhi.util.launcher;

/**
 * One item of a launcher's favorites: where it stands and what it opens.
 */
public class ItemModel {
	/**
	 * The favorites columns, in the order copyAllFrom reads them.
	 */
	public static String[] getColumns() {
		// A new array is built on each call, so a caller that changes it does not change the order
		// seen by others.
		return new String[] { "container", "screen", "cellX", "cellY", "spanX", "spanY", "title", "iconPackage" };
	}

	public int container;
	public int screen;
	public int cellX;
	public int cellY;
	public int spanX;
	public int spanY;
	public String title;
	public String iconPackage;
}
