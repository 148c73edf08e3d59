package com.welvavan.http.base;

import android.net.Uri;

import com.welvavan.HTApplication;
import com.welvavan.data.Session;
import com.welvavan.utils.UtilsAndroid;

public abstract class AsyncBBSHttpRequest extends AsyncHttpRequest
{
	public static String BBS_HOST = HTApplication.DEBUG ? "http://bbs-debug.example" : "http://bbs.example";
	public static String BBSVersion = "2.0";

	@Override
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
