/*
 * Opens the payload's url in the app's own browser screen via Navigator, passing null as the third
 * argument.
 */
package com.welvavan.utils.jsbridge.call;

import android.content.Context;

import com.welvavan.Navigator;
import com.welvavan.logger.Logger;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class InlineBrowserProcessor extends BaseJsProcessor{

    private final String TAG = "InlineBrowserProcessor";

    private Context context;

    public InlineBrowserProcessor(Context activity) {
        this.context = activity;
    }

    @Override
    public void handle(String resData, JsCallback callback) {
        try {
            // A missing url becomes an empty string and is still passed on. JSON errors and any
            // thrown exception are only logged.
            String url = new JSONObject(resData).optString("url");
            Navigator.openBrowser(context, url, null);
        } catch (JSONException e) {
            Logger.error(TAG, "acquire open inline browser callback happen a parse error " + e);
        } catch (Exception e) {
            Logger.error(TAG, "have an unexpected exception " + e);
        }
    }
}
