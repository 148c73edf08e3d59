/*
 * Pages through the score list of a post or reply. getUrl builds the whole query from the fields.
 * parseResponse writes the server's next start cursor back into this object, so calling getUrl
 * again on the same instance asks for the following page with the same post, type and count.
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.data.TableList;
import com.welvavan.data.topic.ScoreItem;
import com.welvavan.http.base.ApiRequest;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.request.RequestParameter;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询积分列表
 */
public class CreditsList extends ApiRequest {
	/**
	 * 帖子id
	 */
	private long postId;
	/**
	 * 类型
	 */
	private long typeId = 1;
	/**
	 * 起始位置
	 */
	private String start;	
	/**
	 * 个数
	 */
	private int count;

	@Override
	public String getUrl() {
		return String.format(Locale.getDefault(), "%s/credits/all%s?post_id=%d&type_id=%d&start=%s&count=%d",
				baseUrl, apiVersionPath, postId, typeId, start, count);
	}

	@Override
	public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {
		// Falls back to "0" when the reply carries no "start", so the next request begins again
		// from the first entry.
		start = json.optString("start", "0");
		TableList tableList = new TableList(json);
		// getJSONArray throws JSONException when "scorelist" is missing, and each element is cast,
		// so every entry must be a JSON object.
		JSONArray jsonArray = json.getJSONArray("scorelist");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			ScoreItem object = new ScoreItem(obj);
			tableList.add(object);
		}
		response.setData(tableList);
	}

	@Override
	public void fillParams(List<RequestParameter> nvps) {

	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getPostId() {
		return postId;
	}

	public void setPostId(long post_id) {
		postId = post_id;
	}

	/**
	 * true leaves typeId at 1 and false sets it to 2, whatever was set before.
	 */
	public void setTypeId(boolean isTopic) {
		/// typeId = 1    主题帖
		/// typeId = 2    回帖
		typeId = 1;
		if (isTopic == false) {
			typeId = 2;
		}
	}
}
