/*
 * Feeds a list view with labelled game rows inflated from item_bt_label_game, reusing recycled
 * rows through a ViewHolder kept in the view tag. The inherited bindItem draws the content.
 * setGames replaces the games and appendGames adds to them. Each row is tagged with ExposureInfo
 * unless exposureEnabled has been set to false, as DSPGameAdapter does in its constructor.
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
 * 带标签游戏列表适配器
 */
public class LabelGameAdapter extends BTBaseGameAdapter {

	private final ArrayList<GameInfo> games = new ArrayList<>();
	private final int itemWidth;
	/**
	 * getView reads this flag each time it runs, so a change affects only rows bound afterwards.
	 */
	protected boolean exposureEnabled = true;

	public LabelGameAdapter(Activity activity) {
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
			view = inflater.inflate(R.layout.item_bt_label_game, parent, false);

			initViewHolder(viewHolder, view);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		GameInfo info = (GameInfo) getItem(position);
		bindItem(viewHolder, info, position);

		// When the flag is false, this call attaches no ExposureInfo under
		// game_exposure_save_data.
		if (exposureEnabled) {
			view.setTag(R.id.game_exposure_save_data, new ExposureInfo(info.appid, info.getAppTitle()));
		}

		return view;
	}

	@Override
	int getContentWidth() {
		return itemWidth;
	}
}
