package com.welvavan.gametools.api.request.impl.game;

import com.welvavan.gametools.api.data.crack.GameItem;
import com.welvavan.gametools.api.request.BaseListRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * The games of a category and type, newest or hottest first.
 */
public class GameCateListRequest extends BaseListRequest {

	public static final String ORDER_NEW = "new";
	public static final String ORDER_HOT = "hot";

	private final long catId;
	private final long typeId;
	private final String order;

	public GameCateListRequest(long catId, long typeId, String order) {
		this.catId = catId;
		this.typeId = typeId;
		this.order = order;
	}

	@Override
	protected String getPath() {
		return "/game/category/list";
	}

	@Override
	protected void putParams(Map<String, String> params) {
		super.putParams(params);
		params.put("cat_id", String.valueOf(catId));
		params.put("type_id", String.valueOf(typeId));
		params.put("order", order);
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
