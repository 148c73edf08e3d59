package com.welvavan.gametools.ui.game;

import com.welvavan.gametools.api.request.impl.game.GameCateListRequest;

/**
 * The category's hottest games.
 */
class CateListSecondPage extends CateGamePage {

	CateListSecondPage(CateListActivity activity, long catId, long typeId) {
		super(activity, catId, typeId, GameCateListRequest.ORDER_HOT);
	}
}
