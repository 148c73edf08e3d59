package com.welvavan.gametools.service.activity;

import android.content.Context;
import android.widget.ImageView;

import com.welvavan.utils.ImageUtils;

/**
 * One page of the viewer: a screenshot, decoded while the page is in the pager.
 */
class ScreenImageItem extends ImageView {

	final String path;

	ScreenImageItem(Context context, ScreenViewrActivity activity, String path) {
		super(context);
		this.path = path;
		setScaleType(ScaleType.FIT_CENTER);
	}

	void loadImage() {
		setImageBitmap(ImageUtils.loadBitmap(path));
	}

	void recycle() {
		setImageBitmap(null);
	}
}
