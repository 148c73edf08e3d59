package com.welvavan.gametools.api.request;

import com.welvavan.gametools.api.data.ListData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A paged request: start and count choose the page, and after each answer start moves on to the
 * next page, so execute() again loads more. The data is a ListData.
 */
public abstract class BaseListRequest extends BaseRequest {

	private String start = "0";
	private int count = 20;

	public void setStart(String start) {
		this.start = start;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	protected int getRequestType() {
		return "0".equals(start) ? 0 : 1;
	}

	@Override
	protected void putParams(Map<String, String> params) {
		params.put("start", start);
		params.put("count", String.valueOf(count));
	}

	/**
	 * The key of the answer's item array.
	 */
	protected abstract String getListKey();

	protected abstract Object parseItem(JSONObject item) throws JSONException;

	/**
	 * What the list belongs to, such as the topic of a topic's games; null by default.
	 */
	protected Object parseInfo(JSONObject json) throws JSONException {
		return null;
	}

	@Override
	protected Object parse(JSONObject json) throws JSONException {
		List<Object> items = new ArrayList<Object>();
		JSONArray array = json.optJSONArray(getListKey());
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				items.add(parseItem(array.optJSONObject(i)));
			}
		}
		return new ListData(parseInfo(json), items, json.optInt("more") != 0, json.optString("start", start));
	}

	@Override
	protected void onParsed(Object data) {
		start = ((ListData) data).getStart();
	}
}
