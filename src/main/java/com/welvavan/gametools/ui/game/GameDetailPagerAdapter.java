package com.welvavan.gametools.ui.game;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The game detail's two pages: the game's information and similar games.
 */
class GameDetailPagerAdapter extends ViewListPagerAdapter {

	GameDetailPagerAdapter(Context context, List<View> pages) {
		super(pages, "详情", "相似游戏");
	}
}
