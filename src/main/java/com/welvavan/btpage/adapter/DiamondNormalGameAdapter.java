/*
 * Feeds a list view with game rows inflated from item_bt_diamond_normal_game and reuses recycled
 * rows through a ViewHolder kept in the view tag. setGames replaces the list and appendGames
 * extends it, and both call notifyDataSetChanged. The inherited bindItem fills each row, and the
 * row width comes from getContentWidth.
 */
package com.welvavan.btpage.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.statistics.gameexposure.ExposureInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * “两钻”游戏列表适配器
 */
public class DiamondNormalGameAdapter extends BTBaseGameAdapter {

	private final ArrayList<GameInfo> games = new ArrayList<>();
	private final int itemWidth;
	private final boolean exposureEnabled = true;

	public DiamondNormalGameAdapter(Activity activity) {
		super(activity);
		// Example: on a 1080 px screen where dipToPx(192) returns 576, the content width is 504.
		itemWidth = DisplayUtils.getScreenWidth(activity) - Navigator.dipToPx(activity, 192);
	}

	public void appendGames(@NonNull List<GameInfo> games) {
		this.games.addAll(games);
		notifyDataSetChanged();
	}

	public void setGames(@NonNull List<GameInfo> games) {
		this.games.clear();
		this.games.addAll(games);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so the same id refers to a different game once setGames replaces the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.item_bt_diamond_normal_game, parent, false);

			initViewHolder(viewHolder, view);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		GameInfo info = (GameInfo) getItem(position);
		bindItem(viewHolder, info, position);

		// Exposure data is stored under its own tag key, so it does not overwrite the ViewHolder
		// stored with setTag(Object).
		view.setTag(R.id.game_exposure_save_data, new ExposureInfo(info.appid, info.getAppTitle()));

		return view;
	}

	@Override
	int getContentWidth() {
		return itemWidth;
	}
}
