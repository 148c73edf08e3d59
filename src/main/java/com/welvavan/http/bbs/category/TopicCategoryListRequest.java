/*
 * Fetches the category list together with one post's details. Categories from the optional
 * "categories" array go into a TableListParc. An optional "postInfo" object becomes a TopicItem
 * kept as that list's extra data. The list is set as the response data even when both parts are
 * missing.
 */
package com.welvavan.http.bbs.category;

import com.welvavan.data.TableListParc;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取栏目列表同时获取帖子信息
 */
public class TopicCategoryListRequest extends AsyncBBSHttpRequest
{
	public TopicCategoryListRequest()
	{

	}

	@Override
	public String getRequestURL()
	{
		String szUrl = String.format(Locale.getDefault(), "%s/category/list", BBS_HOST);

		return szUrl;
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> listNameValuePairs)
	{
	}

	@Override
	public void parseResponse(BaseResponse baseResponse, JSONObject object) throws JSONException
	{
		TableListParc tableList = new TableListParc(object);
		JSONArray jsonArray = object.optJSONArray("categories");
		// The null check is part of the loop condition, so a missing array makes the loop run zero
		// times.
		for (int index = 0; jsonArray != null && index < jsonArray.length(); index++)
		{
			JSONObject js = (JSONObject) jsonArray.opt(index);
			TopicCategory data = new TopicCategory(js);

			tableList.add(data);
		}

		JSONObject topicObject = object.optJSONObject("postInfo");
		// Without "postInfo", setExtData is not called, so callers must be ready for the list to
		// have no extra data.
		if (topicObject != null) {
			TopicItem topic = new TopicItem(topicObject);
			tableList.setExtData(topic);
		}
		
		baseResponse.setData(tableList);
	}
}
