package com.welvavan.gametools.ui.download;

/**
 * Shows the number of running downloads in its tab's title.
 */
class DownloadingListListener implements DownloadListPage.Listener {

	private final DownloadMgrActivity activity;

	DownloadingListListener(DownloadMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCountChanged(int count) {
		String title = "下载中(" + count + ")";
		if (!title.equals(activity.downloadingTitle)) {
			activity.downloadingTitle = title;
			activity.tabStrip.notifyDataSetChanged();
		}
	}
}
