/*
 * Carries out or drops the delete chosen in the dialog built by DeleteClickListener, using that
 * listener's record, game and adapter.
 */
package com.welvavan.ui.download;

import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.module.game.SmartDownloadHandler;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;

class DeleteDialogCallback implements ThreeChoiceDialog.ChoiceListener {
	final DeleteClickListener deleteClickListener;
	final ThreeChoiceDialog dialog;

	DeleteDialogCallback(DeleteClickListener deleteClickListener, ThreeChoiceDialog dialog) {
		this.deleteClickListener = deleteClickListener;
		this.dialog = dialog;
	}

	@Override
	public void onLeftChoice() {
		dialog.dismiss();
	}

	@Override
	public void onRightChoice() {
		deleteClickListener.adapter.deleteTaskFiles(deleteClickListener.info, dialog.isAdditionalChecked());
		SmartDownloadHandler.getInstance().removeWaitingGame(deleteClickListener.gameInfo);
		EventNotifyCenter.notifyEvent(DownloadEvents.class, 270,
				NetworkUtils.getNetworkType(deleteClickListener.adapter.activity));
		deleteClickListener.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}

	@Override
	public void onCenterChoice() {

	}
}
