package com.welvavan.gametools.ui.MainActivity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.gametools.utils.download.DownloadManager;

/**
 * Closes the update dialog and downloads the new version, which is handed to the installer once
 * it is complete.
 */
public class UpdateConfirmListener implements View.OnClickListener {

	private final AlertDialog dialog;
	private final String url;

	UpdateConfirmListener(MainActivity activity, AlertDialog dialog, String url) {
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		downloadUpdate(url);
	}

	/**
	 * A finished download (message 4101 of the task) goes to the installer.
	 */
	public static void downloadUpdate(String url) {
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 4101) {
					BaseLibrary.OpenSetupApk(msg.getData().getString("local"));
				}
			}
		};
		DownloadManager.AddTask(url, handler, null, null).startDownload();
		Toast.makeText(BaseLibrary.getBaseContext(), "正在下载新版本...", Toast.LENGTH_SHORT).show();
	}
}
