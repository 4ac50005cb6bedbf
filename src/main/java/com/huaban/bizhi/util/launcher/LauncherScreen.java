/*
 * Holds whatever the setters were given: the scrolling pages and the bottom page, both null until
 * set. The getters return those same objects, so changes made through them show here.
 */
package com.huaban.bizhi.util.launcher;

import java.util.List;

/**
 * The pages a launcher scrolls through and its fixed bottom page.
 */
public class LauncherScreen {

	public List<LauncherPage> getScrollPages() {
		return _scrollPages;
	}

	public void setScrollPages(final List<LauncherPage> scrollPages) {
		this._scrollPages = scrollPages;
	}

	public LauncherPage getBottomPage() {
		return _bottomPage;
	}

	public void setBottomPage(final LauncherPage bottomPage) {
		this._bottomPage = bottomPage;
	}

	private List<LauncherPage> _scrollPages;
	private LauncherPage _bottomPage;
}
