/*
 * AdGallery that owns a SimpleImageAdapter of banner items. setData and appendData stop flipping,
 * change the adapter data, set the adapter on the gallery again and restart flipping. When the
 * gallery is showing, the next automatic flip is therefore scheduled a full interval after the
 * change.
 */
package com.welvavan.widget.banner;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * this gallery is just some sample, did not implement lazy load , quick sliding,
 * and pre-load
 */

public class SimpleImageGallery extends AdGallery
{
	private SimpleImageAdapter adapter;

	public SimpleImageGallery(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		adapter = new SimpleImageAdapter(context);
	}

	public SimpleImageGallery(Context context)
	{
		super(context);
		adapter = new SimpleImageAdapter(context);
	}

	public SimpleImageGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		adapter = new SimpleImageAdapter(context);
	}

	public void setData(List<BannerItem> objs)
	{
		stopFlippingNow();
		adapter.replaceData(objs);
		adapter.notifyDataSetChanged();
		setAdapter(adapter);
		startFlippingWhenAttached();
	}

	public void appendData(List<BannerItem> objs)
	{
		stopFlippingNow();
		adapter.appendData(objs);
		setAdapter(adapter);
		startFlippingWhenAttached();
	}

	public void setItem(BannerItem e)
	{
	}

	public List getData()
	{
		return adapter.getData();
	}

	public BannerItem getItemAt(int pos)
	{
		List<BannerItem> infos = getData();
		BannerItem info = null;
		// An empty list gives null; otherwise the position wraps like the adapter's, so with 4
		// items, position 9 gives index 1.
		if (infos.size() <= 0)
		{
			return info;
		}
		int index = pos % infos.size();
		info = infos.get(index);
		return info;
	}

	/**
	 * @func implement when images are set to adapter
	 */
	public void setImageLoader(SimpleImageAdapter.ImageLoader imageLoader)
	{
		adapter.setImageLoader(imageLoader);
	}

	public void setFlipInterval(int interval)
	{
		// Applies to the next posted flip message; a message already queued keeps its old delay.
		flipInterval = interval;
	}
}
