package com.welvavan.gametools.api.request.impl.game;

import com.welvavan.gametools.api.data.crack.GameItem;
import com.welvavan.gametools.api.request.BaseListRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Games whose name matches a keyword.
 */
public class GameSearchRequest extends BaseListRequest {

	private String keyword = "";

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	protected String getPath() {
		return "/game/search/list";
	}

	@Override
	protected void putParams(Map<String, String> params) {
		super.putParams(params);
		params.put("keyword", keyword);
	}

	@Override
	protected String getListKey() {
		return "gamelist";
	}

	@Override
	protected Object parseItem(JSONObject item) {
		return new GameItem(item);
	}
}
