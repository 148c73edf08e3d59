package com.welvavan.gametools.newui.home;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the update dialog without updating.
 */
class UpdateCancelListener implements View.OnClickListener {

	private final AlertDialog dialog;

	UpdateCancelListener(HomeActivity activity, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
