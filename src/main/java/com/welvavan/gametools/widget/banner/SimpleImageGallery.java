/*
 * An AdGallery whose images come from an ImageAdapter created in each constructor. setData pauses
 * auto-scroll, replaces the adapter's items and reattaches the adapter, then resumes. getData and
 * setLoader pass straight through to the adapter.
 */
package com.welvavan.gametools.widget.banner;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class SimpleImageGallery extends AdGallery {

	private ImageAdapter adapter;

	public SimpleImageGallery(Context context) {
		super(context);
		adapter = new ImageAdapter(context);
	}

	public SimpleImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new ImageAdapter(context);
	}

	public SimpleImageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		adapter = new ImageAdapter(context);
	}

	public List getData() {
		return adapter.getItems();
	}

	public void setData(List<BannerItem> values) {
		// Pausing removes any pending scroll message while running, so no message fires during the
		// swap.
		pause();
		adapter.setItems(values);
		setAdapter(adapter);
		// resume calls start whatever the earlier state was, so setData also turns auto-scroll on;
		// it runs only if the window is visible and the user is present.
		resume();
	}

	public void setLoader(ImageLoader loader) {
		adapter.setLoader(loader);
	}
}
