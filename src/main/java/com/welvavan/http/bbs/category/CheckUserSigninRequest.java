/*
 * Asks whether one user has signed in to one category and keeps the answer in signin, which the
 * caller reads through isSignin once the reply has been parsed. Until then, or if parsing never
 * runs, isSignin returns false or whatever setSignin last stored.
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
 * 检查用户在栏目中是否已签到
 */
public class CheckUserSigninRequest extends AsyncBBSHttpRequest
{
	private boolean signin = false;

	private long user_id;
	private long cat_id;

	public CheckUserSigninRequest()
	{

	}

	@Override
	public String getRequestURL()
	{
		String szUrl = String.format(Locale.getDefault(), "%s/user/signin/check?user_id=%d&cat_id=%d", BBS_HOST,
				user_id, cat_id);

		return szUrl;
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> listNameValuePairs)
	{
	}

	@Override
	public void parseResponse(BaseResponse baseResponse, JSONObject object) throws JSONException
	{
		// Only a value of exactly 1 counts as signed in. A missing field reads as 0, so it counts
		// as false, and so does a value like 2.
		signin = (object.optInt("signin") == 1);
	}

	public void setUser_id(long user_id)
	{
		this.user_id = user_id;
	}

	public void setCat_id(long cat_id)
	{
		this.cat_id = cat_id;
	}

	public boolean isSignin()
	{
		return signin;
	}

	public void setSignin(boolean signin)
	{
		this.signin = signin;
	}
}
