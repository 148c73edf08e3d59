package com.welvavan.gametools.newui.home;

import android.support.v4.view.ViewPager;

import com.welvavan.gametools.R;

/**
 * Highlights the tab of the page swiped to: page 0 is "mine", page 1 the resources.
 */
class HomePageChangeListener implements ViewPager.OnPageChangeListener {

	private final HomeActivity activity;

	HomePageChangeListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.updateTabs(position == 0 ? R.id.me_tab : R.id.src_tab);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
