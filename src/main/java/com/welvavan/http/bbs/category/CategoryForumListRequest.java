/*
 * Fetches the list of category forums from a fixed path. The "categoryforum" array is required
 * here: getJSONArray throws JSONException when it is absent, so the reply fails to parse and no
 * data is set. Each entry becomes a CategoryForum in a TableList built from the whole reply.
 */
package com.welvavan.http.bbs.category;

import com.welvavan.data.TableList;
import com.welvavan.data.category.CategoryForum;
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
 * 获取栏目的论坛列表
 */
public class CategoryForumListRequest extends AsyncBBSHttpRequest
{
	public CategoryForumListRequest()
	{

	}

	@Override
	public String getRequestURL()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("%s/category/forum/list");
		// The pattern has a single %s, so only BBS_HOST is put in and the path is the same for
		// every call.
		String szUrl = String.format(Locale.getDefault(), sb.toString(), BBS_HOST);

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
		JSONArray jsonArray = object.getJSONArray("categoryforum");
		for (int index = 0; index < jsonArray.length(); index++)
		{
			JSONObject js = (JSONObject) jsonArray.opt(index);
			CategoryForum data = new CategoryForum(js);

			tableList.add(data);
		}

		baseResponse.setData(tableList);
	}
}
