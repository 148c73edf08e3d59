package com.welvavan.gametools.widget.pager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * A fragment pager adapter that is told the selected page (see SelectedPagerAdapter). When
 * flagged, it announces the first page it shows itself.
 */
public abstract class FragmentPagerBase extends FragmentPagerAdapter implements SelectedPagerAdapter {

	private boolean selectedInitialize = false;

	public FragmentPagerBase(FragmentManager fm) {
		super(fm);
	}

	@Override
	public void setSelectedInitialize(boolean initialize) {
		selectedInitialize = initialize;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (selectedInitialize) {
			selectedInitialize = false;
			onPageSelected(position);
		}
	}

	@Override
	public void onPageSelected(int position) {
	}
}
