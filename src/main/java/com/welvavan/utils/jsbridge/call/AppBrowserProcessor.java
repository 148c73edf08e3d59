/*
 * Opens the URL found under the JSON key url in the device's default browser through Navigator.
 */
package com.welvavan.utils.jsbridge.call;

import android.content.Context;

import com.welvavan.Navigator;
import com.welvavan.logger.Logger;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBrowserProcessor extends BaseJsProcessor{

    private final String TAG = "AppBrowserProcessor";

    private Context context;

    public AppBrowserProcessor(Context activity) {
        this.context = activity;
    }

    @Override
    public void handle(String resData, JsCallback callback) {
        try {
            // When url is absent, optString returns an empty string that is still passed on.
            // Malformed JSON and any thrown navigation error are only logged.
            String url = new JSONObject(resData).optString("url");
            Navigator.openDefaultBrowser(context, url);
        } catch (JSONException e) {
            Logger.error(TAG, "acquire open app browser callback happen a parse error " + e);
        } catch (Exception e) {
            Logger.error(TAG, "have an unexpected exception " + e);
        }
    }
}
