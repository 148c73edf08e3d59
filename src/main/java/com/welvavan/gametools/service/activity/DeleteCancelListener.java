package com.welvavan.gametools.service.activity;

import android.content.DialogInterface;

/**
 * Keeps the screenshots.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {

	DeleteCancelListener(ScreenDirActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
