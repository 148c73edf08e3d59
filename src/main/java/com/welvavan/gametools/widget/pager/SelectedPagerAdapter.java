package com.welvavan.gametools.widget.pager;

/**
 * An adapter that is told which page is selected, including the page shown first, for which the
 * ViewPager itself sends no selection.
 */
public interface SelectedPagerAdapter {

	/**
	 * With true, the adapter announces the first page it shows as selected.
	 */
	void setSelectedInitialize(boolean initialize);

	void onPageSelected(int position);
}
