package com.welvavan.gametools.ui.download;

import com.welvavan.gametools.api.data.TaskCount;
import com.welvavan.gametools.service.InstallTaskNotifier;

/**
 * Keeps the counts loaded at start on the screen and in the tab titles.
 */
class TaskCountCallback implements InstallTaskNotifier.TaskCountListener {

	private final DownloadMgrActivity activity;

	TaskCountCallback(DownloadMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskCount(TaskCount count) {
		activity.taskCount = count;
		activity.downloadingTitle = "下载中(" + count.getDownloadingCount() + ")";
		activity.finishedTitle = "下载完成(" + count.getFinishedCount() + ")";
		activity.tabStrip.notifyDataSetChanged();
	}
}
