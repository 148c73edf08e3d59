package com.welvavan.gametools.service.activity;

import android.view.View;

import com.welvavan.gametools.R;

/**
 * The folder screen's buttons: close, select all, delete, and a row's selection box.
 */
class ScreenDirClickListener implements View.OnClickListener {

	private final ScreenDirActivity activity;

	ScreenDirClickListener(ScreenDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ScreenDirCloseButton) {
			activity.closeScreen();
		} else if (id == R.id.ScreenItemCheckbox) {
			activity.toggleItem((Integer) v.getTag());
		} else if (id == R.id.ScreenDirSelecteAll) {
			activity.toggleSelectAll();
		} else if (id == R.id.ScreenDirSelecteDel) {
			activity.confirmDelete();
		}
	}
}
