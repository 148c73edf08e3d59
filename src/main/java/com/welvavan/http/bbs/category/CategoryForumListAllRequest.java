/*
 * Fetches the category list of one forum, named by fum_id, which stays 0 unless setFum_id is
 * called first. It turns each entry of the optional "categories" array into a TopicCategory. It
 * collects them in a TableList that also wraps the whole reply, and sets that list as the response
 * data.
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
 * 获取论坛的全部栏目列表
 */
public class CategoryForumListAllRequest extends AsyncBBSHttpRequest
{
	private long fum_id;

	public CategoryForumListAllRequest()
	{

	}

	@Override
	public String getRequestURL()
	{
		String szUrl = String.format(Locale.getDefault(), "%s/category/forum/list/all?fum_id=%d", BBS_HOST,
				fum_id);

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
		JSONArray jsonArray = object.optJSONArray("categories");
		// A reply with no "categories" array still sets an empty TableList as the data instead of
		// failing.
		if (jsonArray != null)
		{
			for (int index = 0; index < jsonArray.length(); index++)
			{
				// An element that is not a JSON object, JSON null included, throws
				// ClassCastException here.
				JSONObject js = (JSONObject) jsonArray.opt(index);
				TopicCategory data = new TopicCategory(js);

				tableList.add(data);
			}
		}

		baseResponse.setData(tableList);
	}

	public long getFum_id()
	{
		return fum_id;
	}

	public void setFum_id(long fum_id)
	{
		this.fum_id = fum_id;
	}
}
