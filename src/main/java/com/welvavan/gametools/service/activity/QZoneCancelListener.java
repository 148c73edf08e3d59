package com.welvavan.gametools.service.activity;

import android.content.DialogInterface;

/**
 * Closes the dialog without changing anything.
 */
class QZoneCancelListener implements DialogInterface.OnClickListener {

	QZoneCancelListener(QZoneTailActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
