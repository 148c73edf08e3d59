package com.welvavan.gametools.ui.game;

import android.support.v4.view.ViewPager;

/**
 * Tells the category pages which one is selected, so each loads when first shown.
 */
class CatePageChangeListener implements ViewPager.OnPageChangeListener {

	private final CateListActivity activity;

	CatePageChangeListener(CateListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.firstTab.setPageSelected(position == 0);
		activity.secondTab.setPageSelected(position == 1);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
