/*
 * Fetches the child categories of the category set through setCat_id, which stays 0 if never set.
 * Each entry of the optional "categories" array becomes a TopicCategory in a TableListParc. A
 * reply without the array yields an empty list and not an error. The list is set as the response
 * data.
 */
package com.welvavan.http.bbs.category;

import com.welvavan.data.TableListParc;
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
 * 获取子栏目列表
 */
public class TopicCategorySubListRequest extends AsyncBBSHttpRequest
{
	private long cat_id;

	public TopicCategorySubListRequest()
	{

	}

	@Override
	public String getRequestURL()
	{
		String szUrl = String.format(Locale.getDefault(), "%s/category/sublist?cat_id=%d", BBS_HOST, cat_id);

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
		for (int index = 0; jsonArray != null && index < jsonArray.length(); index++)
		{
			JSONObject js = (JSONObject) jsonArray.opt(index);
			TopicCategory data = new TopicCategory(js);

			tableList.add(data);
		}

		baseResponse.setData(tableList);
	}

	public long getCat_id()
	{
		return cat_id;
	}

	public void setCat_id(long cat_id)
	{
		this.cat_id = cat_id;
	}
}
