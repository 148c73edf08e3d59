package com.welvavan.gametools.widget;

/**
 * Scrolls the list to its last row, after the layout pass it is posted from.
 */
class LoadMoreRunnable implements Runnable {

	private final MessageListView listView;

	LoadMoreRunnable(MessageListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		// getCount includes the header view, so count - 1 is the last row.
		listView.setSelection(listView.getCount() - 1);
	}
}
