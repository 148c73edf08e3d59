/*
 * Base class for forum requests that adapts a simpler set of hooks to the AsyncHttpRequest ones. A
 * subclass supplies a path through getRequestURL, form pairs through setRequestPostValue, and a
 * parser for the returned JSON. getUrl adds the shared session and device query parameters to the
 * subclass path. fillParams turns the subclass pairs into RequestParameters. parseResponse hands
 * the parsed data to the subclass with the response typed as BaseResponse.
 */
package com.welvavan.http.base;

import android.net.Uri;

import com.welvavan.HTApplication;
import com.welvavan.data.Session;
import com.welvavan.http.request.RequestParameter;
import com.welvavan.utils.UtilsAndroid;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AsyncBBSHttpRequest extends AsyncHttpRequest
{
	/**
	 * Chosen once, when the class loads, from the debug flag, so every subclass URL starts with
	 * the same host.
	 */
	public static String BBS_HOST = HTApplication.DEBUG ? "http://bbs-debug.example" : "http://bbs.example";
	public static String BBSVersion = "2.0";

	public abstract String getRequestURL();

	public abstract void setRequestPostValue(List<NameValuePair> nvps);

	public abstract void parseResponse(BaseResponse response, JSONObject data) throws JSONException;

	@Override
	public String getUrl()
	{
		return toVersion(getRequestURL());
	}

	@Override
	public void fillParams(List<RequestParameter> nvp)
	{
		List<NameValuePair> pairs = new ArrayList<>();
		// The subclass fills a fresh list, so pairs added by one call never leak into the caller's
		// list except through the copy below.
		setRequestPostValue(pairs);
		for (NameValuePair pair : pairs)
		{
			nvp.add(new RequestParameter(pair.getName(), pair.getValue()));
		}
	}

	/**
	 * The responses AsyncHttpRequest creates are BaseResponses.
	 */
	@Override
	public void parseResponse(HttpResponse response, JSONObject data) throws JSONException
	{
		parseResponse((BaseResponse) response, data);
	}

	/**
	 * Keeps any query the path already has and appends five more, so
	 * "host/category/sublist?cat_id=5" becomes
	 * "host/category/sublist?cat_id=5&app_version=2.0&platform=2&_key=…&marketID=…&device_code=…",
	 * with each value escaped by Uri.Builder.
	 */
	protected String toVersion(String szPath)
	{
		String szSessionkey = Session.sharedSession().getKey();
		String szMarketId = HTApplication.getMarketID();

		Uri uri = Uri.parse(szPath);
		Uri.Builder uriBuilder = uri.buildUpon();
		uriBuilder.appendQueryParameter("app_version", BBSVersion);
		uriBuilder.appendQueryParameter("platform", "2");
		uriBuilder.appendQueryParameter("_key", szSessionkey);
		uriBuilder.appendQueryParameter("marketID", szMarketId);
		uriBuilder.appendQueryParameter("device_code", UtilsAndroid.getDeviceId());

		return uriBuilder.toString();
	}
}
