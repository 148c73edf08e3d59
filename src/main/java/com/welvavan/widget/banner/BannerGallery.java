/*
 * Combines a SimpleImageGallery with a RadioGroup of dot indicators, both inflated from a layout,
 * and keeps its own copy of the banner items. setData and appendData push items to the gallery and
 * rebuild one radio button per item. The selection listener maps the gallery position back onto an
 * indicator by modulo and checks that button. Flipping control and click listeners are forwarded
 * to the gallery, and reload re-sends the stored copy.
 */
package com.welvavan.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerGallery extends RelativeLayout
{
	private SimpleImageGallery gallery;
	private RadioGroup indicator;
	private List<BannerItem> items = new ArrayList<BannerItem>();

	public BannerGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public BannerGallery(Context context)
	{
		super(context);
		init();
	}

	public BannerGallery(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes2.layout_banner_gallery, this, true);
		gallery = (SimpleImageGallery) findViewById(AppResources.IdRes2.ad_gallery);
		indicator = (RadioGroup) findViewById(AppResources.IdRes2.ad_indicator);
		gallery.setOnItemSelectedListener(itemSelectedListener);
	}

	public void setData(List<BannerItem> items)
	{
		// List equality compares elements with BannerItem.equals, so a list with the same urls in
		// the same order skips the reload and the indicator reset.
		if (this.items.equals(items) || null == items)
		{
			return;
		}
		this.items.clear();
		this.items.addAll(items);
		gallery.setData(items);
		updateIndicators(items);
		// After new data, the first dot is checked to match the gallery's starting item.
		if (indicator.getChildCount() > 0)
		{
			indicator.check(indicator.getChildAt(0).getId());
		}
	}

	/**
	 * @func add items to current gallery
	 */
	public void appendData(List<BannerItem> items)
	{
		if (null == items)
		{
			return;
		}
		this.items.addAll(items);
		gallery.appendData(items);
		// Rebuilds from the gallery's adapter data, which holds the old and the appended items
		// together.
		updateIndicators(gallery.getData());
	}

	private void updateIndicators(List items)
	{
		indicator.removeAllViews();
		for (int i = 0; i < items.size(); i++)
		{
			RadioButton _rb = new RadioButton(getContext());
			_rb.setPadding(5, 5, 5, 5);
			// Buttons get consecutive ids starting at 4660, and the group checks a button by its
			// id.
			_rb.setId(4660 + i);
			_rb.setButtonDrawable(getContext().getResources().getDrawable(AppResources.DrawableRes2.gallery_selector));
			indicator.addView(_rb, createIndicatorLayoutParams());
		}
	}

	private RadioGroup.LayoutParams createIndicatorLayoutParams()
	{
		// The dot bitmap is decoded only to size each indicator, and it is decoded again for every
		// button.
		Bitmap dot = BitmapFactory.decodeResource(getContext().getResources(),
				AppResources.DrawableRes2.gallery_dot_1);
		return new RadioGroup.LayoutParams(dot.getWidth(), dot.getHeight());
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l)
	{
		gallery.setOnItemClickListener(l);
	}

	public void startFlipping()
	{
		gallery.startFlippingWhenAttached();
	}

	public void stopFlipping()
	{
		gallery.stopFlippingNow();
	}

	public SimpleImageGallery getGallery()
	{
		return gallery;
	}

	public void setIndicatorVisible(boolean visible)
	{
		if (indicator != null)
		{
			if (visible)
			{
				indicator.setVisibility(View.VISIBLE);
			}
			else
			{
				indicator.setVisibility(View.GONE);
			}
		}
	}

	public void reload()
	{
		gallery.setData(items);
	}

	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			if (!CollectionUtils.isNullOrEmpty(gallery.getData()) && indicator == null)
			{
				return;
			}
			// Folds the endless gallery position onto a dot; with 3 items, position 7 selects dot
			// 1.
			int index = position % gallery.getData().size();
			View vChild = indicator.getChildAt(index);
			if (vChild != null)
			{
				indicator.check(vChild.getId());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{

		}
	};
}
