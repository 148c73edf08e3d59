package com.welvavan.gametools.widget.banner;

import android.view.View;
import android.widget.AdapterView;

/**
 * Checks the indicator dot of the item the gallery selected.
 */
class IndicatorSelectListener implements AdapterView.OnItemSelectedListener {

	private final BannerGallery banner;

	IndicatorSelectListener(BannerGallery banner) {
		this.banner = banner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int size = banner.gallery.getData().size();
		if (size == 0) {
			return;
		}
		// Gallery positions run past the item count; with 5 items position 12 selects dot 2.
		View dot = banner.indicator.getChildAt(position % size);
		if (dot != null) {
			banner.indicator.check(dot.getId());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
