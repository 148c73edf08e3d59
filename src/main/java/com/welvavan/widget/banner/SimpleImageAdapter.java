/*
 * Adapter that shows each banner item as a full-size PaintView. Recycled views are reused through
 * a ViewHolder kept in the view's tag. The item's url and view go to a pluggable ImageLoader, so
 * where and how images load is left to the caller.
 */
package com.welvavan.widget.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.welvavan.framework.base.image.PaintView;

public class SimpleImageAdapter<T> extends AdAdapter<T>
{
	public interface ImageLoader
	{
		void load(final String url, final PaintView iv);
	}

	public ImageLoader imageLoader;

	public SimpleImageAdapter(Context c)
	{
		super(c);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		View view = convertView;
		// A new view gets its holder stored as the tag, so a recycled convertView can be cast back
		// to ViewHolder.
		if (convertView == null)
		{
			view = new PaintView(mContext);
			Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (PaintView) view;
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}
		// getItem wraps the position. If the item is not a BannerItem or no loader is set, the
		// view is returned without calling load.
		Object info = getItem(pos);
		if (info != null && info instanceof BannerItem && imageLoader != null)
		{
			String imgUrl = ((BannerItem) info).url;
			imageLoader.load(imgUrl, viewHolder.imageView);
		}
		return view;
	}

	class ViewHolder
	{
		PaintView imageView;
	}

	public void setImageLoader(ImageLoader l)
	{
		this.imageLoader = l;
	}
}
