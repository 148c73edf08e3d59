package com.welvavan.gametools.newui.home;

import android.view.View;

import com.welvavan.gametools.R;

/**
 * Switches the pager to the tapped tab and highlights it.
 */
class TabClickListener implements View.OnClickListener {

	private final HomeActivity activity;

	TabClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.me_tab) {
			activity.contentPager.setCurrentItem(0);
		} else if (id == R.id.src_tab) {
			activity.contentPager.setCurrentItem(1);
		}
		activity.updateTabs(id);
	}
}
