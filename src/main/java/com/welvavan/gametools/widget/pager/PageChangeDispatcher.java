package com.welvavan.gametools.widget.pager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * The listener a SelectedViewPager registers: it passes each page change on to the caller's
 * listener, and the selection also to the pager's adapter when that is a SelectedPagerAdapter.
 */
class PageChangeDispatcher {

	private final ViewPager pager;
	private final OnPageChangeListener target;

	private final OnPageChangeListener listener = new OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (target != null) {
				target.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			PagerAdapter adapter = pager.getAdapter();
			if (adapter instanceof SelectedPagerAdapter) {
				((SelectedPagerAdapter) adapter).onPageSelected(position);
			}
			if (target != null) {
				target.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (target != null) {
				target.onPageScrollStateChanged(state);
			}
		}
	};

	PageChangeDispatcher(ViewPager pager, OnPageChangeListener target) {
		this.pager = pager;
		this.target = target;
	}

	OnPageChangeListener getListener() {
		return listener;
	}
}
