/*
 * Signs one user in to one category. Both ids go in the query, with cat_id first, the reverse of
 * the order the check request uses. Nothing is sent as form data and nothing is read from the
 * reply, so no data is set on the response.
 */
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
 * 用户在栏目中签到
 */
public class UserSigninRequest extends AsyncBBSHttpRequest
{
	private long cat_id;
	private long user_id;

	public UserSigninRequest()
	{

	}

	@Override
	public String getRequestURL()
	{
		String szUrl = String.format(Locale.getDefault(), "%s/user/signin?cat_id=%d&user_id=%d", BBS_HOST, cat_id,
				user_id);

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

	public long getUser_id()
	{
		return user_id;
	}

	public void setUser_id(long user_id)
	{
		this.user_id = user_id;
	}
}
