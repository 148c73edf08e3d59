package com.welvavan.gametools.widget;

import android.graphics.Bitmap;

/**
 * Progress of a NetImageView's picture, told on the main thread.
 */
public interface ImageLoadListener {

	void onLoadStart();

	/**
	 * @param progress percent, 0 to 100
	 */
	void onLoadProgress(int progress);

	void onLoadFinish(Bitmap result);
}
