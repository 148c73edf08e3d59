package com.welvavan.gametools.ui.MainActivity;

import android.widget.TabHost;

/**
 * Shows the header buttons of the selected tab.
 */
class TabChangeListener implements TabHost.OnTabChangeListener {

	private final MainActivity activity;

	TabChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		activity.updateHeaderForTab(tabId);
	}
}
