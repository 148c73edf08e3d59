/*
 * Switches the app's home screen to the tab named by tab_index in the page's JSON payload.
 */
package com.welvavan.utils.jsbridge.call;

import android.app.Activity;

import com.welvavan.Navigator;
import com.welvavan.logger.Logger;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHomeProcessor extends BaseJsProcessor{

    private final String TAG = "AppHomeProcessor";

    private Activity activity;

    public AppHomeProcessor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String resData, JsCallback callback) {
        try {
            // optInt gives 0 when tab_index is missing or not numeric, so such payloads open tab
            // 0. Malformed JSON is logged and nothing opens.
            int tabIndex = new JSONObject(resData).optInt("tab_index");
            Navigator.openHomeActivityTab(activity, tabIndex);
        } catch (JSONException e) {
            Logger.error(TAG, "GameDetailProcessor callback happen a parse error " + e);
        } catch (Exception e) {
            Logger.error(TAG, "have an unexpected exception " + e);
        }
    }
}
