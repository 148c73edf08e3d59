package com.welvavan.gametools.widget.downloadmanager;

import com.welvavan.gametools.api.data.CountInfo;
import com.welvavan.gametools.api.data.TaskCount;

/**
 * Counts of the tool's downloads kept by utils.download.DownloadManager; all zero until that is
 * created (see DownloadServiceManager).
 */
public class DownloadManager {

	private static final DownloadManager INSTANCE = new DownloadManager();

	public static DownloadManager getInstance() {
		return INSTANCE;
	}

	public TaskCount getTaskCount() {
		com.welvavan.gametools.utils.download.DownloadManager downloads =
				com.welvavan.gametools.utils.download.DownloadManager.getInstance();
		if (downloads == null) {
			return new TaskCount(0, 0);
		}
		return new TaskCount(downloads.mDownloadList.size(), downloads.mFinishList.size());
	}

	/**
	 * The badge count: downloads still running.
	 */
	public CountInfo getCountInfo() {
		return new CountInfo(getTaskCount().getDownloadingCount());
	}
}
