package com.welvavan.gametools.service.activity;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Changing the model is not offered in this version: the dialog closes and says so.
 */
class QZoneConfirmListener implements DialogInterface.OnClickListener {

	private final QZoneTailActivity activity;

	QZoneConfirmListener(QZoneTailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Toast.makeText(activity, "修改型号暂不开放，请等待更新", Toast.LENGTH_SHORT).show();
	}
}
