/*
 * Sends user feedback to the forum. The text goes in the URL query and not in a form body, so
 * setRequestPostValue adds nothing. parseResponse also reads nothing from the reply.
 */
package com.welvavan.http.bbs.category;

import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;

import java.util.List;
import java.util.Locale;

import android.net.Uri;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 反馈
 */
public class CategoryFeedbackRequest extends AsyncBBSHttpRequest
{
	private String text;

	public CategoryFeedbackRequest()
	{

	}

	@Override
	public String getRequestURL()
	{
		// Uri.encode escapes the text, so "a b&c" becomes "a%20b%26c" and cannot break the query.
		// toVersion then appends its own parameters after it with "&".
		String szUrl = String.format(Locale.getDefault(), "%s/feedback/create?text=%s", BBS_HOST, Uri.encode(text));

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

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}
}
