/*
 * Reads a JSON response keyed first by the app's version code and then by its channel name, and
 * hands the patchURL string found there to PatchCallback. onTextResponse does all of this only
 * when a callback was given. A missing key or malformed JSON raises JSONException, which reports
 * false with a null URL. getRequestParams supplies null.
 */
package com.welvavan.ui.tools.uictrl;

import com.welvavan.http.request.RequestParameter;
import com.welvavan.utils.TextRequestTask;
import com.welvavan.utils.gameplugin.BoomBeachPlugin.AppInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PatchUrlTask extends TextRequestTask.Listener {

	public interface PatchCallback {
		public void onPatchResult(boolean bResult, String strPatchUrl);
	}

	private AppInfo patchInfo = null;
	private PatchCallback callback = null;

	public PatchUrlTask(AppInfo patchInfo, PatchCallback callback) {
		this.patchInfo = patchInfo;
		this.callback = callback;
	}

	@Override
	protected void onTextResponse(String strText) {
		if (callback != null) {
			JSONTokener jsonParser = new JSONTokener(strText);
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(jsonParser);
				// The version code is turned into a string key, so version 120 looks up "120".
				JSONObject obj = jsonObj.getJSONObject("" + patchInfo.versionCode);
				String patchURL = obj.getJSONObject(patchInfo.channelName).getString("patchURL");
				if (callback != null && patchURL != null) {
					callback.onPatchResult(true, patchURL);
				} else {
					callback.onPatchResult(false, patchURL);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onPatchResult(false, null);
			}
		}
	}

	@Override
	protected List<RequestParameter> getRequestParams() {
		return null;
	}

}
