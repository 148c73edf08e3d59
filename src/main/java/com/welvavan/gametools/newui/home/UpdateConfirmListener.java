package com.welvavan.gametools.newui.home;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the update dialog and downloads the new version, then installs it.
 */
class UpdateConfirmListener implements View.OnClickListener {

	private final AlertDialog dialog;
	private final String url;

	UpdateConfirmListener(HomeActivity activity, AlertDialog dialog, String url) {
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		com.welvavan.gametools.ui.MainActivity.UpdateConfirmListener.downloadUpdate(url);
	}
}
