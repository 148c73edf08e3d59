/*
 * Fetches every category from a fixed path and sets a TableList of TopicCategory entries as the
 * response data. Unlike the forum variant, it reads "categories" with getJSONArray. A reply
 * without that array throws JSONException, and then nothing is set.
 */
package com.welvavan.http.bbs.category;

import com.welvavan.data.TableList;
import com.welvavan.data.category.TopicCategory;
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
 * 获取栏目列表
 */
public class CategoryListAllRequest extends AsyncBBSHttpRequest
{
	public CategoryListAllRequest()
	{

	}

	@Override
	public String getRequestURL()
	{
		String szUrl = String.format(Locale.getDefault(), "%s/category/list/all", BBS_HOST);

		return szUrl;
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> listNameValuePairs)
	{
	}

	@Override
	public void parseResponse(BaseResponse baseResponse, JSONObject object) throws JSONException
	{
		TableList tableList = new TableList(object);
		JSONArray jsonArray = object.getJSONArray("categories");
		for (int index = 0; index < jsonArray.length(); index++)
		{
			JSONObject js = (JSONObject) jsonArray.opt(index);
			TopicCategory data = new TopicCategory(js);

			tableList.add(data);
		}

		baseResponse.setData(tableList);
	}
}
