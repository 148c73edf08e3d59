package com.welvavan.gametools.service.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Restores the original device model: as root, copies the backup /system/build_back.bak over
 * /system/build.prop and restarts the phone, which reads it again.
 */
class QZoneRecoverListener implements DialogInterface.OnClickListener {

	private final QZoneTailActivity activity;

	QZoneRecoverListener(QZoneTailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		try {
			Process su = Runtime.getRuntime().exec("su");
			DataOutputStream out = new DataOutputStream(su.getOutputStream());
			out.writeBytes("mount -o remount,rw /system\n");
			out.writeBytes("cp /system/build_back.bak /system/build.prop\n");
			out.writeBytes("chmod 644 /system/build.prop\n");
			out.writeBytes("reboot\n");
			out.writeBytes("exit\n");
			out.flush();
			su.waitFor();
			if (su.exitValue() != 0) {
				Toast.makeText(activity, "恢复失败，需要root权限", Toast.LENGTH_SHORT).show();
			}
		} catch (IOException | InterruptedException e) {
			Toast.makeText(activity, "恢复失败，需要root权限", Toast.LENGTH_SHORT).show();
		}
	}
}
