package com.welvavan.gametools.service.activity;

import android.view.View;

import com.welvavan.gametools.R;

/**
 * The viewer's buttons: close, edit and share the screenshot shown.
 */
class ScreenViewClickListener implements View.OnClickListener {

	private final ScreenViewrActivity activity;

	ScreenViewClickListener(ScreenViewrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ScreenViewCloseButton) {
			activity.closeScreen();
		} else if (id == R.id.ScreenViewEditButton) {
			activity.editCurrent();
		} else if (id == R.id.ScreenViewShardButton) {
			activity.shareCurrent();
		}
	}
}
