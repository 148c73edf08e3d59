package com.welvavan.gametools.service.activity;

import android.content.DialogInterface;

import com.welvavan.utils.FileUtils;

import java.util.Iterator;

/**
 * Deletes the selected screenshots with their thumbnails.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

	private final ScreenDirActivity activity;

	DeleteConfirmListener(ScreenDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (Iterator<ScreenItem> it = activity.allItems.iterator(); it.hasNext();) {
			ScreenItem item = it.next();
			if (item.selected) {
				FileUtils.deleteFile(item.imagePath);
				FileUtils.deleteFile(item.thumbPath);
				it.remove();
				activity.selectedCount--;
			}
		}
		dialog.dismiss();
		activity.refreshEmptyState();
	}
}
