/*
 * Shows sponsored games in the labelled-game row layout and keeps a per-appid map of their extra
 * metadata beside the list that LabelGameAdapter holds. setGamesWithInfo and clearGames update the
 * list and the map together. A row tap opens DSPGameDetailActivity with that game's metadata, and
 * onGameClicked reports the game's click_url through CooperationGameProducerManager.
 */
package com.welvavan.btpage.adapter;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.welvavan.cooperationproducer.DSPGameDetailActivity;
import com.welvavan.cooperationproducer.data.DSPGameListInfo;
import com.welvavan.manager.CooperationGameProducerManager;
import com.welvavan.module.GameInfo;
import com.welvavan.utils.ViewClickUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中插游戏适配器
 * */
public class DSPGameAdapter extends LabelGameAdapter {

	// <appid, gameInfo>
	private Map<Long, DSPGameListInfo.DSPGameInfo> gameInfoMap = new HashMap<>();

	public DSPGameAdapter(Activity context) {
		super(context);
		// LabelGameAdapter.getView checks this flag, so rows from this adapter get no
		// game_exposure_save_data tag.
		this.exposureEnabled = false;
	}

	@Override
	protected void bindItem(ViewHolder holder, final GameInfo info, int position) {
		super.bindItem(holder, info, position);

		// This is registered after super.bindItem, so a tap on the whole row goes to
		// onDetailOpened with this row's GameInfo.
		ViewClickUtils.setOnClickListener(holder.itemView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDetailOpened(info);
			}
		});
	}

	public void clearGames() {
		gameInfoMap.clear();
		setGames(new ArrayList<>());
	}

	/**
	 * The entries are copied into the adapter's own map, so later changes to the caller's map are
	 * not seen. A game whose appid has no entry is still shown, but it neither opens details nor
	 * reports clicks.
	 */
	public void setGamesWithInfo(@NonNull List<GameInfo> games, @NonNull Map<Long, DSPGameListInfo.DSPGameInfo> gameInfoMap) {
		super.setGames(games);
		this.gameInfoMap.clear();
		this.gameInfoMap.putAll(gameInfoMap);
	}

	@Override
	protected void onDetailOpened(GameInfo game) {
		DSPGameListInfo.DSPGameInfo gameInfo = gameInfoMap.get(game.appid);
		if (gameInfo != null) {
			DSPGameDetailActivity.launch(activity, gameInfo);
		}
	}

	@Override
	protected void onGameClicked(GameInfo game) {
		super.onGameClicked(game);

		DSPGameListInfo.DSPGameInfo gameInfo = gameInfoMap.get(game.appid);
		if (gameInfo != null) {
			CooperationGameProducerManager.getInstance().reportUrl(gameInfo.click_url);
		}
	}
}
