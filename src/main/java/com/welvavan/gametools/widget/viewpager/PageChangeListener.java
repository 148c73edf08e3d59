package com.welvavan.gametools.widget.viewpager;

import android.support.v4.view.ViewPager;

/**
 * Moves the indicator's highlighted dot, and the adapter's current position, to the selected page.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	private final ViewPageIndicator indicator;

	PageChangeListener(ViewPageIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		indicator.setCurrent(position);
		if (indicator.adapter != null) {
			indicator.adapter.setCurrentPosition(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
