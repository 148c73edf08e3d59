package com.welvavan.gametools.api.request.impl.game;

import com.welvavan.gametools.api.data.crack.GameDetailItem;
import com.welvavan.gametools.api.request.BaseRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * A game's detail with its similar games.
 */
public class GameDetailRequest extends BaseRequest {

	private long id;

	public void setId(long id) {
		this.id = id;
	}

	@Override
	protected String getPath() {
		return "/game/detail";
	}

	@Override
	protected void putParams(Map<String, String> params) {
		params.put("app_id", String.valueOf(id));
	}

	@Override
	protected Object parse(JSONObject json) {
		return new GameDetailItem(json.optJSONObject("gameinfo"), json.optJSONArray("similarlist"));
	}
}
