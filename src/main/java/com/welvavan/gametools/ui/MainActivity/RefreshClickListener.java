package com.welvavan.gametools.ui.MainActivity;

import android.view.View;

/**
 * Reloads the page shown.
 */
class RefreshClickListener implements View.OnClickListener {

	private final WapActivity activity;

	RefreshClickListener(WapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.webView.reload();
	}
}
