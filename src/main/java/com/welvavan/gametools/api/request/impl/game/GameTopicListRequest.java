package com.welvavan.gametools.api.request.impl.game;

import com.welvavan.gametools.api.data.crack.GameTopicItem;
import com.welvavan.gametools.api.request.BaseListRequest;

import org.json.JSONObject;

/**
 * The game topics.
 */
public class GameTopicListRequest extends BaseListRequest {

	@Override
	protected String getPath() {
		return "/game/topic/list";
	}

	@Override
	protected String getListKey() {
		return "topiclist";
	}

	@Override
	protected Object parseItem(JSONObject item) {
		return new GameTopicItem(item);
	}
}
