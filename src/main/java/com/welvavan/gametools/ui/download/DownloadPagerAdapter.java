package com.welvavan.gametools.ui.download;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The running and finished lists, titled with their counts.
 */
class DownloadPagerAdapter extends PagerAdapter {

	private final DownloadMgrActivity activity;
	private final List<View> pages;

	DownloadPagerAdapter(DownloadMgrActivity activity, List<View> pages) {
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position == 0 ? activity.downloadingTitle : activity.finishedTitle;
	}
}
