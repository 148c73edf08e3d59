package com.welvavan.gametools.ui.download;

/**
 * Shows the number of finished downloads in its tab's title.
 */
class FinishedListListener implements DownloadListPage.Listener {

	private final DownloadMgrActivity activity;

	FinishedListListener(DownloadMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCountChanged(int count) {
		String title = "下载完成(" + count + ")";
		if (!title.equals(activity.finishedTitle)) {
			activity.finishedTitle = title;
			activity.tabStrip.notifyDataSetChanged();
		}
	}
}
