package com.welvavan.gametools.widget.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.welvavan.gametools.widget.NetImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pictures for a gallery. With more than one item the positions run on without end and
 * wrap around the items.
 */
public class ImageAdapter extends BaseAdapter {

	private final Context context;
	private final List<BannerItem> items = new ArrayList<BannerItem>();
	private ImageLoader loader;

	public ImageAdapter(Context context) {
		this.context = context;
	}

	public List<BannerItem> getItems() {
		return items;
	}

	public void setItems(List<BannerItem> values) {
		items.clear();
		if (values != null) {
			items.addAll(values);
		}
		notifyDataSetChanged();
	}

	public void setLoader(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public int getCount() {
		return items.size() <= 1 ? items.size() : Integer.MAX_VALUE;
	}

	@Override
	public BannerItem getItem(int position) {
		return items.isEmpty() ? null : items.get(position % items.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NetImageView view = (NetImageView) convertView;
		if (view == null) {
			view = new NetImageView(context);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		}
		BannerItem item = getItem(position);
		if (item != null) {
			(loader != null ? loader : view).loadImage(item.imageUrl, view);
		}
		return view;
	}
}
