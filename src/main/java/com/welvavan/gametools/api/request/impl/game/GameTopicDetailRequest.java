package com.welvavan.gametools.api.request.impl.game;

import com.welvavan.gametools.api.data.crack.GameItem;
import com.welvavan.gametools.api.data.crack.GameTopicItem;
import com.welvavan.gametools.api.request.BaseListRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * A topic and its games; the topic is the ListData's info.
 */
public class GameTopicDetailRequest extends BaseListRequest {

	private long id;

	public void setId(long id) {
		this.id = id;
	}

	@Override
	protected String getPath() {
		return "/game/topic/detail";
	}

	@Override
	protected void putParams(Map<String, String> params) {
		super.putParams(params);
		params.put("topic_id", String.valueOf(id));
	}

	@Override
	protected String getListKey() {
		return "gamelist";
	}

	@Override
	protected Object parseItem(JSONObject item) {
		return new GameItem(item);
	}

	@Override
	protected Object parseInfo(JSONObject json) {
		return new GameTopicItem(json.optJSONObject("topic"));
	}
}
