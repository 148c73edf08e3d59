package com.welvavan.gametools.service.activity;

import android.view.View;
import android.widget.Toast;

import com.welvavan.gametools.R;

/**
 * The editor's buttons: close, save, and save then share.
 */
class ScreenEditClickListener implements View.OnClickListener {

	private final ScreenEditActivity activity;

	ScreenEditClickListener(ScreenEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ScreenEditCloseButton) {
			activity.closeScreen();
		} else if (id == R.id.ScreenEditSaveButton) {
			activity.saveImage(false);
			Toast.makeText(activity, "已保存", Toast.LENGTH_SHORT).show();
		} else if (id == R.id.ScreenEditShareButton) {
			activity.saveImage(true);
		}
	}
}
