/*
 * Lists spec items, each row showing a rounded logo, the item name as title and a description;
 * setData appends or replaces the items and refreshes the list, and getView reuses rows through a
 * view holder.
 */
package com.welvavan.ui.area.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources.id;
import com.welvavan.bbs.AppResources.layout;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.module.area.detail.GameDetailSpecInfo.GameDetailSpecItemInfo;

import java.util.ArrayList;
import java.util.List;

public class SpecAdapter extends BaseAdapter {

	private Context context;
	private List<GameDetailSpecItemInfo> specItems = new ArrayList<GameDetailSpecItemInfo>();

	@Override
	public Object getItem(int arg0) {
		return getSpecItem(arg0);
	}

	public SpecAdapter(Context context) {
		this.context = context;
	}

	/**
	 * With isClear false the new items are appended after the existing ones.
	 */
	public void setData(List<GameDetailSpecItemInfo> items, boolean isClear) {
		if (isClear)
			specItems.clear();
		specItems.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return specItems.size();
	}

	public GameDetailSpecItemInfo getSpecItem(int index) {
		return specItems.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SpecViewHolder holder;
		// Only one row layout exists, so any recycled view carries a SpecViewHolder tag and can be
		// rebound as it is.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(layout.item_game_detail_spec, parent, false);
			holder = new SpecViewHolder();
			holder.desc = (TextView) view.findViewById(id.desc);
			holder.image = (PaintView) view.findViewById(id.image);
			holder.title = (TextView) view.findViewById(id.title);
			view.setTag(holder);
		} else {
			holder = (SpecViewHolder) view.getTag();
		}
		// Fields are rebound on every call because a recycled view still shows its previous item.
		GameDetailSpecItemInfo info = getSpecItem(position);
		ActivityLauncher.loadImageWithRadius(holder.image, info.logo, ActivityLauncher.dipToPx(context, 5));
		holder.desc.setText(info.desc);
		holder.title.setText(info.name);
		return view;
	}

	private static class SpecViewHolder {
		private TextView desc;
		private TextView title;
		private PaintView image;
	}

}
