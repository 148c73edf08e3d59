/*
 * A RelativeLayout that inflates a banner layout holding a SimpleImageGallery and a RadioGroup
 * with one dot per banner item. setData copies the list, hands it to the gallery, rebuilds the
 * dots and checks the first one. The selection listener built with this layout is attached to the
 * gallery in initViews. gallery and indicator are package-private, so classes in the package can
 * reach them.
 */
package com.welvavan.gametools.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.welvavan.gametools.R;

import java.util.ArrayList;
import java.util.List;

public class BannerGallery extends RelativeLayout {

	SimpleImageGallery gallery;
	RadioGroup indicator;
	/**
	 * A local copy kept so that setData can skip a list whose contents it already holds.
	 */
	private List<BannerItem> items = new ArrayList<BannerItem>();
	private AdapterView.OnItemSelectedListener itemSelectedListener = new IndicatorSelectListener(
			this);

	public BannerGallery(Context context) {
		super(context);
		initViews();
	}

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public BannerGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_banner_gallery, this, true);
		gallery = (SimpleImageGallery) findViewById(R.id.ad_gallery);
		indicator = (RadioGroup) findViewById(R.id.ad_indicator);
		gallery.setOnItemSelectedListener(itemSelectedListener);
	}

	private void showIndicators(List list) {
		indicator.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			RadioButton btn = new RadioButton(getContext());
			btn.setPadding(5, 5, 5, 5);
			// Dot ids follow their position, so the dot at index 2 gets 0x1234 + 2.
			btn.setId(0x1234 + i);
			btn.setButtonDrawable(getContext().getResources().getDrawable(
					R.drawable.gallery_selector));
			indicator.addView(btn, createIndicatorParams());
		}
	}

	private RadioGroup.LayoutParams createIndicatorParams() {
		// The bitmap is decoded on each call only to read its size, so every dot takes that
		// image's pixel dimensions.
		Bitmap bm1 = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.gallery_dot_1);
		return new RadioGroup.LayoutParams(bm1.getWidth(), bm1.getHeight());
	}

	public SimpleImageGallery getGallery() {
		return gallery;
	}

	public void setData(List<BannerItem> values) {
		// List.equals compares the contents element by element, so an equal list returns without
		// any rebuild; a null list fails equals and then returns on the second test.
		if (items.equals(values) || values == null) {
			return;
		}
		items.clear();
		items.addAll(values);
		// The gallery receives the caller's list, not the local copy.
		gallery.setData(values);
		showIndicators(values);
		// On an empty list there is no child, so no dot is checked.
		if (indicator.getChildCount() > 0) {
			indicator.check(indicator.getChildAt(0).getId());
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gallery.setOnItemClickListener(listener);
	}
}
