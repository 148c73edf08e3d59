package com.welvavan.gametools.service.activity;

/**
 * Shares the screenshot shown in the viewer, the same way as the editor does.
 */
class ViewShareCallback extends EditShareCallback {

	ViewShareCallback(ScreenViewrActivity activity, String imagePath) {
		super(activity, imagePath);
	}
}
