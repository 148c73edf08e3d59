package com.welvavan.gametools.ui.game;

import com.welvavan.gametools.api.request.impl.game.GameCateListRequest;

/**
 * The category's newest games.
 */
class CateListFirstPage extends CateGamePage {

	CateListFirstPage(CateListActivity activity, long catId, long typeId) {
		super(activity, catId, typeId, GameCateListRequest.ORDER_NEW);
	}
}
