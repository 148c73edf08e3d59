/*
 * Subscribes to or unsubscribes from one category, chosen by the subscibe flag. The reply body is
 * ignored. Once a reply is parsed, an event carrying the source string is posted, so other screens
 * can react. Set cat_id, the flag and the source before the request is sent, because the URL and
 * the event read them then.
 */
package com.welvavan.http.bbs.category;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;
import com.welvavan.module.StatusCodes;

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
	private String source;

	public CategorySubscribeRequest()
	{

	}

	@Override
	public String getRequestURL()
	{
		String szUrl = String.format(Locale.getDefault(), "%s/category/subscibe?cat_ids=%d", BBS_HOST, cat_id);
		// The flag defaults to false, so a request whose setSubscibe is never called goes to
		// unsubscibe. With cat_id 12 and the flag true, the path is
		// "/category/subscibe?cat_ids=12".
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
		// Event 640 tells the screens that a subscription changed; the source names the screen
		// that asked, so it can tell its own requests apart.
		EventNotifyCenter.notifyEvent(StatusCodes.class, 640, source);
	}

	public long getCat_id()
	{
		return cat_id;
	}

	public void setCat_id(long cat_id)
	{
		this.cat_id = cat_id;
	}

	/**
	 * Left unset, the source is null and the event carries null.
	 */
	public void setSource(String source)
	{
		this.source = source;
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
