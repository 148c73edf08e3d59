package com.welvavan.gametools.newui.home;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Closes the update dialog and opens the new version's url in the browser.
 */
class UpdateOtherListener implements View.OnClickListener {

	private final HomeActivity activity;
	private final AlertDialog dialog;
	private final String url;

	UpdateOtherListener(HomeActivity activity, AlertDialog dialog, String url) {
		this.activity = activity;
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException ignore) {
			// no browser
		}
	}
}
