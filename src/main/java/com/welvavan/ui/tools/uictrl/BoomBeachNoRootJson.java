/*
 * Parses a JSON response to find the patch URL for one installed app version and reports it
 * through RequestCallback. The top-level object is keyed by the app's version code as a string.
 * Inside it, the entry named by the app's jsonName holds patchURL.
 */
package com.welvavan.ui.tools.uictrl;

import com.welvavan.utils.UtilsRequest;
import com.welvavan.utils.gameplugin.CheckHaidao;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BoomBeachNoRootJson extends UtilsRequest.HlxAsyncWebApi {
	
	public interface RequestCallback
	{
		public void OnResult(boolean bStatus, String strDesc);
	}
	
	public BoomBeachNoRootJson(CheckHaidao.AppInfo info, RequestCallback callback)
	{
		mInfo = info;
		mCallback = callback;
	}

	private CheckHaidao.AppInfo mInfo = null;
	private RequestCallback mCallback = null;
	
	@Override
	protected void onRequest(String strText)
	{
		if(mCallback != null)
		{
			JSONTokener jsonParser = new JSONTokener(strText);
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(jsonParser);
				
				// A version code of 12 looks up key "12"; a missing key at either level throws and
				// ends in OnResult(false, null).
				JSONObject obj = jsonObj.getJSONObject(""+mInfo.versionCode);
				
				String patchURL = obj.getJSONObject(mInfo.jsonName).getString("patchURL");
				
				if(mCallback != null && patchURL != null)
				{
					mCallback.OnResult(true, patchURL);
				}
				else 
				{
					mCallback.OnResult(false, patchURL);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				
				mCallback.OnResult(false, null);
				
			}
		}
	}
	
	@Override
	protected List<NameValuePair> initParams()
	{
		return null;
	}

}
