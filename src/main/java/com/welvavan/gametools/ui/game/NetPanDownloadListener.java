package com.welvavan.gametools.ui.game;

import android.webkit.DownloadListener;
import android.widget.Toast;

import com.welvavan.gametools.utils.download.DownloadManager;

/**
 * A file the cloud drive page hands out is downloaded by the tool's download manager.
 */
class NetPanDownloadListener implements DownloadListener {

	private final NetPanActivity activity;

	NetPanDownloadListener(NetPanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		DownloadManager.AddTask(url, "android.welvavan.download", activity.gameInfo.getTitle()).startDownload();
		Toast.makeText(activity, "开始下载 " + activity.gameInfo.getTitle(), Toast.LENGTH_SHORT).show();
	}
}
