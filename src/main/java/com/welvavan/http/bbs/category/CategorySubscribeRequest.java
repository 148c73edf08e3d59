package com.welvavan.http.bbs.category;

import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 订阅或取消订阅栏目
 */
public class CategorySubscribeRequest extends AsyncBBSHttpRequest
{
	private long cat_id;
	private boolean subscibe;

	public CategorySubscribeRequest()
	{

	}

	@Override
	public String getRequestURL()
	{
		String szUrl = String.format(Locale.getDefault(), "%s/category/subscibe?cat_ids=%d", BBS_HOST, cat_id);
		if (subscibe == false)
			szUrl = String.format(Locale.getDefault(), "%s/category/unsubscibe?cat_ids=%d", BBS_HOST, cat_id);

		return szUrl;
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> listNameValuePairs)
	{
	}

	@Override
	public void parseResponse(BaseResponse baseResponse, JSONObject object) throws JSONException
	{

	}

	public long getCat_id()
	{
		return cat_id;
	}

	public void setCat_id(long cat_id)
	{
		this.cat_id = cat_id;
	}

	public boolean isSubscibe()
	{
		return subscibe;
	}

	public void setSubscibe(boolean subscibe)
	{
		this.subscibe = subscibe;
	}
}
