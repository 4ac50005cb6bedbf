/*
 * Builds a fresh list of immutable cells on each call, so a caller may change the list without
 * affecting other callers.
 */
package com.huaban.bizhi.util.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout used when no launcher tells its own: PAGES pages of a COLUMNS x ROWS grid, each page
 * filled row by row.
 */
public class DefaultLayout {
	private static final int PAGES = 2;
	private static final int COLUMNS = 4;
	private static final int ROWS = 4;

	public static List<Cell[]> getDefault() {
		final List<Cell[]> pages = new ArrayList<Cell[]>();
		for (int page = 0; page < PAGES; page++) {
			final Cell[] cells = new Cell[COLUMNS * ROWS];
			for (int i = 0; i < cells.length; i++) {
				// Cells run row by row: with 4 columns, index 5 gives x 1, y 1, and index 15 gives
				// x 3, y 3.
				cells[i] = new Cell(i % COLUMNS, i / COLUMNS);
			}
			pages.add(cells);
		}
		return pages;
	}

	public static class Cell {
		Cell(final int x, final int y) {
			this.x = x;
			this.y = y;
		}

		public final int x;
		public final int y;
	}
}
