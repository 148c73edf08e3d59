package com.welvavan.gametools.service.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The viewer's pages, one screenshot each.
 */
class ScreenViewPagerAdapter extends PagerAdapter {

	private final ScreenViewrActivity activity;

	ScreenViewPagerAdapter(ScreenViewrActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.items == null ? 0 : activity.items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ScreenImageItem item = activity.items.get(position);
		container.addView(item, 0);
		item.loadImage();
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ScreenImageItem item = (ScreenImageItem) object;
		item.recycle();
		container.removeView(item);
	}
}
