package com.welvavan.gametools.widget.viewpager;

import android.support.v4.view.PagerAdapter;

/**
 * A pager adapter that remembers the page shown and whether its pages may scroll on by
 * themselves; InnerViewPager turns that off while a finger is down.
 */
public abstract class ScrollControlAdapter extends PagerAdapter {

	private int currentPosition = 0;
	private boolean scrollEnabled = true;

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int position) {
		currentPosition = position;
	}

	public boolean isScrollEnabled() {
		return scrollEnabled;
	}

	/**
	 * @param refresh also redraw the pages at once
	 */
	public void setScrollEnabled(boolean enabled, boolean refresh) {
		scrollEnabled = enabled;
		if (refresh) {
			notifyDataSetChanged();
		}
	}
}
