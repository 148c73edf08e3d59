/*
 * Shows a list of picture strings, one PaintView per item. When no item size is set, meaning
 * setItemSize has not been called or has been given a 0, each picture is loaded through
 * loadImageWithRatio. Otherwise the view is resized to the given width and height and a thumbnail
 * of that size is loaded. Every item gets a 15dp left margin and only the last one also gets a
 * right margin. setPictures and setItemSize both call notifyDataSetChanged.
 */
package com.welvavan.ui.itemadapter.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题图片列表adapter
 */
public class ThemePictureAdapter extends BaseAdapter {

	private Context context;
	private List<String> pictures;
	private int cornerRadius;
	private int horizontalMargin;
	private int itemWidth;
	/**
	 * Both sizes start at 0, which selects the ratio-based load in getView.
	 */
	private int itemHeight;

	public ThemePictureAdapter(Context context) {
		this.context = context;
		horizontalMargin = DisplayUtils.dipToPx(context, 15);
		cornerRadius = DisplayUtils.dipToPx(context, 3);
	}

	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
		notifyDataSetChanged();
	}

	/**
	 * The arguments are ordered height first, then width.
	 */
	public void setItemSize(int itemHeight, int itemWidth) {
		this.itemHeight = itemHeight;
		this.itemWidth = itemWidth;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		// A null list gives no items, so getView and getItem are not asked for positions.
		return pictures == null ? 0 : pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PictureViewHolder holder = null;
		if (convertView == null) {
			holder = new PictureViewHolder();
			// Inflated with a null parent, so the item root gets no layout params from the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_theme_picture, null, false);
			holder.image = (PaintView) convertView.findViewById(R.id.paint_view);
			convertView.setTag(holder);
		} else {
			holder = (PictureViewHolder) convertView.getTag();
		}

		String picture = pictures.get(position);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.image.getLayoutParams();
		// Example: after setItemSize(200, 300) the image is 300 px wide and 200 px high, and the
		// thumbnail is requested at that size.
		if (itemWidth == 0 || itemHeight == 0) {
			Navigator.loadImageWithRatio(holder.image, picture, cornerRadius);
		} else {
			lp.width = itemWidth;
			lp.height = itemHeight;
			Navigator.loadThumbnail(holder.image, picture, itemWidth, itemHeight, cornerRadius);
		}
		// With 4 items, positions 0 to 2 get only a left margin and position 3 gets both, so the
		// row ends with a margin as well.
		if (position != this.getCount() - 1) {
			lp.leftMargin = horizontalMargin;
			lp.rightMargin = 0;
		} else {
			lp.leftMargin = horizontalMargin;
			lp.rightMargin = horizontalMargin;
		}
		// Re-applies the edited params so that width, height and margin changes take effect on
		// recycled views too.
		holder.image.setLayoutParams(lp);
		return convertView;
	}

	public static class PictureViewHolder {
		PaintView image;
	}
}
